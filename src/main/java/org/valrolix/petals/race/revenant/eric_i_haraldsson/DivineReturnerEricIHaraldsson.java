/*
 * Defines the final stage of the line: it reads the DivineReturner config section, grants Divine
 * Ki Release as its intrinsic skill, points back to High Returner and offers no next evolution.
 * Because it extends High Returner, it inherits that class's EP progress calculation, which uses
 * the DivineReturner threshold, and its aura and mana rewards. Its requirement map is built from
 * the same DivineReturner EP threshold.
 */
package org.valrolix.petals.race.revenant.eric_i_haraldsson;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.EricIHaraldssonConfig;
import org.valrolix.petals.registry.race.AllRaces;

/**
 * Divine Returner Eric I Haraldsson
 * Fourth evolution stage
 */
public class DivineReturnerEricIHaraldsson extends HighReturnerEricIHaraldsson {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(EricIHaraldssonConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ERIC_I_HARALDSSON));
        return previousEvolutions;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        // The override builds a new list, so Divine Ki Release replaces the inherited Perfect
        // Blood Axe entry rather than being added to it.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add((TensuraSkill) IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    /**
     * A new empty list is returned on each call, leaving this stage with no evolution targets.
     */
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        // No further evolutions
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity entity) {
        // This is the same threshold that the inherited getEvolutionProgress divides by, so the
        // progress bar and this requirement measure one target.
        double epReq = ConfigRegistry.getConfig(EricIHaraldssonConfig.class).DivineReturner.epRequirement;

        return epEvolutionRequirement(epReq);
    }
}
