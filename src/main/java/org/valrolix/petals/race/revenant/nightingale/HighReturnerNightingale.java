/*
 * Defines High Returner, the Nightingale tier between Complete Returner and Divine Returner. Its
 * stats come from the HighReturner config section. Its evolution requirement and progress both use
 * the DivineReturner epRequirement, the cost of the next step. It does not override the learnable
 * list, so it keeps Complete Returner's skills, and Divine Returner inherits its progress
 * calculation and rewards.
 */
package org.valrolix.petals.race.revenant.nightingale;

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

import org.valrolix.petals.config.race.NightingaleConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class HighReturnerNightingale extends CompleteReturnerNightingale {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(NightingaleConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_NIGHTINGALE));

        return races;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_NIGHTINGALE));

        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(NightingaleConfig.class).DivineReturner.epRequirement;

        double percentage = (currentEP / requiredEP) * 100.0;
        // The cap keeps progress at full once EP goes past the requirement.
        percentage = Math.min(percentage, 100.0);

        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(NightingaleConfig.class).DivineReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }

    @Override
    public double getAuraEvolutionReward() {
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }
}
