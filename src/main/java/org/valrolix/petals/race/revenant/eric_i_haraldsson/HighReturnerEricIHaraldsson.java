/*
 * Defines the third stage by extending Complete Returner: it reads the HighReturner config
 * section, links back to Complete Returner and forward to Divine Returner, and keeps the inherited
 * Perfect Blood Axe intrinsic skill. Both its progress value and its requirement map use the
 * DivineReturner EP threshold, so the percentage and the requirement track the same target. Divine
 * Returner extends this class and inherits its progress calculation and rewards.
 */
package org.valrolix.petals.race.revenant.eric_i_haraldsson;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.EricIHaraldssonConfig;
import org.valrolix.petals.registry.race.AllRaces;

/**
 * High Returner Eric I Haraldsson
 * Third evolution stage, reached through EP
 */
public class HighReturnerEricIHaraldsson extends CompleteReturnerEricIHaraldsson {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(EricIHaraldssonConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        // Can evolve into Divine Returner
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ERIC_I_HARALDSSON));
        return nextEvolutions;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ERIC_I_HARALDSSON));
        return previousEvolutions;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace race) {
        // Entities without existence storage report zero progress rather than failing on the EP
        // read.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null)
            return 0;

        // Calculate percentage based on current EP vs the Divine Returner requirement
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(EricIHaraldssonConfig.class).DivineReturner.epRequirement;

        // Example: 400,000 EP against a 1,000,000 requirement gives 40.0. Any EP at or above the
        // requirement is capped to 100 on the next line.
        double percentage = (currentEP / requiredEP) * 100.0;
        percentage = Math.min(percentage, 100.0); // Cap at 100%

        return (float) percentage;
    }

    /**
     * This reads the DivineReturner threshold, as getEvolutionProgress above does.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(EricIHaraldssonConfig.class).DivineReturner.epRequirement;

        // The map is built by the inherited epEvolutionRequirement helper, which is given only
        // this threshold.
        return epEvolutionRequirement(epReq);
    }

    @Override
    public double getAuraEvolutionReward() {
        // These are the same aura and mana amounts as Complete Returner, and Divine Returner
        // inherits both values unchanged.
        return 70000.0;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000.0;
    }
}
