/*
 * Defines the first evolved stage of the line, a race whose default settings come from the
 * CompleteReturner section of LeonardoDaVinciConfig. Its links forward and back are looked up in
 * the race registry on every call, so each call builds a new list. Progress is measured as EP
 * against that section's requirement. The listed requirements are a branch-use check and an Uomo
 * Universale ability check. HighReturnerLeonardoDaVinci extends this class and overrides most of
 * these methods.
 */
package org.valrolix.petals.race.revenant.leonardo_da_vinci;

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
import org.valrolix.petals.config.race.LeonardoDaVinciConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * CompleteReturner Leonardo da Vinci - first evolution of the Leonardo da Vinci line.
 *
 * <p><b>Evolution Requirements:</b>
 * <ul>
 *   <li>Having used a branch evolution</li>
 *   <li>Uomo Universale ability requirement</li>
 * </ul>
 *
 * <p><b>Learnable Skill:</b>
 * <ul>
 *   <li>Perfect Uomo Universale</li>
 * </ul>
 *
 * <p><b>Evolution Tree:</b>
 * Leonardo Da Vinci → CompleteReturnerLeonardoDaVinci (this) → HighReturnerLeonardoDaVinci
 *
 * @see LeonardoDaVinciRace Previous evolution
 * @see HighReturnerLeonardoDaVinci Next evolution
 */
public class CompleteReturnerLeonardoDaVinci extends LeonardoDaVinciRace {

    /**
     * Returns the CompleteReturner section; HighReturner and DivineReturner each override this to
     * point at their own section.
     */
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // The parent's list is not consulted, so Perfect Uomo Universale replaces Uomo Universale
        // as the only learnable skill. HighReturner and DivineReturner inherit this list.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The single next stage is fetched from the registry by key on each call.
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_LEONARDO_DA_VINCI));
        return list;
    }

    /**
     * Points back to the base Leonardo da Vinci race.
     */
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.LEONARDO_DA_VINCI));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // An entity without an existence storage reports no progress.
        if (existence == null) return 0.0F;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).CompleteReturner.epRequirement;
        // Example: 50,000 EP against a requirement of 200,000 gives 25.0, and 300,000 EP gives
        // 150.0, which the next line caps at 100. The scale is percent, unlike the 0-to-1 progress
        // of the requirements below.
        double percentage = (currentEP / epReq) * 100.0;
        return (float) Math.min(percentage, 100);
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Map.of yields an immutable map of two requirements, each paired with 1.0F. The keys are
        // distinct objects, so Map.of's duplicate-key check never fails.
        return Map.of(
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance inst, LivingEntity ent) {
                        // Only a Player is checked for the branch-usage capability; any other
                        // entity gets 0.
                        if (ent instanceof Player player) {
                            // A player without the capability gives an empty Optional that falls
                            // back to false, so progress is 1 or 0 and never partial.
                            return BranchUsageCapability.getFrom(player)
                                    .map(BranchUsageCapability::hasUsedBranch)
                                    .orElse(false) ? 1.0F : 0.0F;
                        }
                        return 0.0F;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance inst, LivingEntity ent) {
                        // Translation key for the text that names this requirement.
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0F,
                new EvolutionRequirement.AbilityRequirement((ManasSkill) AllSkills.UOMO_UNIVERSALE.get(), true), 1.0F
        );
    }
}
