/*
 * Defines the second stage of the Isaac Newton returner chain, reached from the base race and
 * leading only to the high stage. It reads its settings from the CompleteReturner config section
 * and grants the perfect gravity fruit as its learnable intrinsic skill. Its progress bar compares
 * the holder's EP with that section's threshold. Its evolution requirements instead pair a
 * branch-usage check with the ordinary gravity fruit ability. The high and divine stages extend
 * this class and inherit whatever they do not override.
 */
package org.valrolix.petals.race.revenant.isaac_newton;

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
import org.valrolix.petals.config.race.IsaacNewtonConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerIsaacNewton extends IsaacNewtonRace {

    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(IsaacNewtonConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance race, LivingEntity player) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.PERFECT_FRUIT_OF_GRAVITY_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ISAAC_NEWTON));
        return list;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.ISAAC_NEWTON));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance race, LivingEntity player, ManasRace evolution) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Without an existence record there is no EP to read, so progress stays at zero.
        if (existence == null) return 0f;
        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(IsaacNewtonConfig.class).CompleteReturner.epRequirement;
        // The evolution argument is ignored. For example, 50,000 EP against a 200,000 requirement
        // gives 25.0, while 300,000 EP gives 150.0, which is capped to 100 on the next line; only
        // the upper end is capped.
        double percentage = ((currentEP / epReq) * 100.0);
        return (float) Math.min(percentage, 100.0);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity entity) {
        // Map.of returns an immutable map with two distinct requirement objects as keys, and each
        // is weighted 1.0.
        return Map.of(new EvolutionRequirement() {
            @Override
            public float getProgress(ManasRaceInstance race, LivingEntity entity) {
                // This check scores 1.0 only for a player whose branch usage is recorded; a
                // missing capability falls back to false, and it scores 0.0, as does any
                // non-player entity.
                if (entity instanceof Player player) {
                    return BranchUsageCapability.getFrom(player)
                            .map(BranchUsageCapability::hasUsedBranch)
                            .orElse(false) ? 1.0f : 0.0f;
                }
                return 0.0f;
            }

            @Override
            public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                return Component.translatable("petals.evolution_menu.branch_requirement");
            }
        }, 1.0f, new EvolutionRequirement.AbilityRequirement(AllSkills.FRUIT_OF_GRAVITY.get(), true), 1.0f);
    }
}
