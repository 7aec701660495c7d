/*
 * Defines the second stage of the Eric I Haraldsson line, with config from the CompleteReturner
 * section of EricIHaraldssonConfig and Perfect Blood Axe as its intrinsic skill. It links back to
 * the base race and forward to High Returner through race registry lookups. Progress is the
 * entity's EP against the CompleteReturner EP requirement, while the requirement map lists branch
 * usage and the Blood Axe ability. High Returner extends this class and inherits what it does not
 * override, such as the intrinsic skill list.
 */
package org.valrolix.petals.race.revenant.eric_i_haraldsson;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.EricIHaraldssonConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Complete Returner Eric I Haraldsson - second evolution stage
 * Requires using the branch and the Blood Axe ability
 * Intrinsic: Perfect Blood Axe
 */
public class CompleteReturnerEricIHaraldsson extends EricIHaraldssonRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(EricIHaraldssonConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        // A fresh mutable list is built on each call, so a caller that adds to it does not change
        // later results.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add((TensuraSkill) AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ERIC_I_HARALDSSON));
        return nextEvolutions;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.ERIC_I_HARALDSSON));
        return previousEvolutions;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace race) {
        // Entities without existence storage report zero progress instead of failing on the EP
        // read.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null)
            return 0;

        // Calculate percentage based on current EP vs requirement
        double currentEP = existence.getEP();
        // This stage measures against its own CompleteReturner threshold, whereas High Returner
        // measures against the DivineReturner threshold.
        double epReq = ConfigRegistry.getConfig(EricIHaraldssonConfig.class).CompleteReturner.epRequirement;

        // Example: 50,000 EP against a 200,000 requirement gives 25.0, and 300,000 EP gives 150.0,
        // which the next line cuts to 100. A zero requirement makes the quotient infinite, which
        // is capped to 100, or NaN when EP is also zero.
        double percentage = (currentEP / epReq) * 100.0;
        percentage = Math.min(percentage, 100.0); // Cap at 100%

        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Map.of yields an immutable two-entry map with each requirement weighted 1.0F. The second
        // entry asks for the Blood Axe ability. The two keys are distinct objects, so no
        // duplicate-key error arises.
        return Map.of(
                // Use Branch of Reincarnation
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance race, LivingEntity entity) {
                        // Only players carry the branch capability, so any other entity counts as
                        // unmet.
                        if (entity instanceof Player player) {
                            // A player without the capability counts as not having used the
                            // branch, so this requirement is strictly 1.0 or 0.0 with no partial
                            // progress.
                            return BranchUsageCapability.getFrom(player)
                                    .map(BranchUsageCapability::hasUsedBranch)
                                    .orElse(false) ? 1.0F : 0.0F;
                        }
                        return 0.0F;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance race, LivingEntity entity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0F,

                // Blood Axe ability requirement
                new EvolutionRequirement.AbilityRequirement((ManasSkill) AllSkills.BLOOD_AXE.get(), true), 1.0F
        );
    }

    @Override
    public double getAuraEvolutionReward() {
        // Aura and mana granted on reaching this stage; High Returner returns the same two
        // amounts.
        return 70000.0;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000.0;
    }

}
