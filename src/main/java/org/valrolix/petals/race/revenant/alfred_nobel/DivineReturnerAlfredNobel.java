/*
 * Defines the fourth stage of the Alfred Nobel chain, after High Returner and before The Nobel
 * Casing, with Divine Ki Release as its learnable skill. Readiness is all-or-nothing: progress is
 * 100 only when the player has mastered both Price of Progress and its perfect variant, which is
 * checked through the inherited name-based mastery scan. The requirements map lists the same two
 * abilities. Branch handling in onTick is inherited from the Complete Returner stage.
 */
package org.valrolix.petals.race.revenant.alfred_nobel;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class DivineReturnerAlfredNobel extends HighReturnerAlfredNobel {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Settings come from the DivineReturner section, the same section whose EP requirement the
        // previous stage measures against.
        return ConfigRegistry.getConfig(AlfredNobelConfig.class).DivineReturner;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ALFRED_NOBEL));
        return previousEvolutions;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        // The registry entry is cast to TensuraSkill to fit the list type.
        skills.add((TensuraSkill) IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        // The Nobel Casing is the only forward step.
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.THE_NOBEL_CASING));
        return nextEvolutions;
    }

    /**
     * Requires both the base Price of Progress and the perfect variant to be
     * mastered. Returns 100 only when both are mastered.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Non-players always get 0. Both checks must pass to return 100, and there is no partial
        // value.
        if (entity instanceof Player player) {
            boolean hasMasteredBase = hasUniqueSkillMastered(player, "petals:price_of_progress");
            // The registry id must match the perfect skill's full namespaced name exactly.
            boolean hasMasteredPerfect = hasUniqueSkillMastered(player, "petals:perfect_price_of_progress");
            return (hasMasteredBase && hasMasteredPerfect) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Each of the two mastered-ability entries carries a weight of 1.0.
        return Map.of(
            new EvolutionRequirement.AbilityRequirement(AllSkills.PRICE_OF_PROGRESS.get(), true),
            1.0F,
            new EvolutionRequirement.AbilityRequirement(AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get(), true),
            1.0F
        );
    }
}
