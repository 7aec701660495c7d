/*
 * Defines the third stage of the Alfred Nobel chain, between Complete Returner and Divine
 * Returner. It keeps the parent's Perfect Price of Progress skill and its tick-time branch
 * handling. Progress and the requirements map both measure EP against the Divine Returner
 * requirement, so a player sees how close they are to the next stage. Aura and mana evolution
 * rewards are fixed constants.
 */
package org.valrolix.petals.race.revenant.alfred_nobel;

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

import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class HighReturnerAlfredNobel extends CompleteReturnerAlfredNobel {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlfredNobelConfig.class).HighReturner;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        // Divine Returner is the only forward step.
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ALFRED_NOBEL));
        return nextEvolutions;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        // Complete Returner is the only predecessor.
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALFRED_NOBEL));
        return previousEvolutions;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace evolution) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0F;
        } else {
            double currentEP = existence.getEP();
            // Uses the next stage's threshold rather than this stage's own requirement.
            double epReq = ConfigRegistry.getConfig(AlfredNobelConfig.class).DivineReturner.epRequirement;
            double percentage = currentEP / epReq * 100.0;
            // For example, 60,000 EP against 120,000 gives 50.0. Values above the requirement are
            // capped at 100.0.
            return (float) Math.min(percentage, 100.0);
        }
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // The requirements map uses the Divine Returner threshold, matching the progress.
        double epReq = ConfigRegistry.getConfig(AlfredNobelConfig.class).DivineReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }

    /**
     * These rewards are constants, not read from config.
     */
    public double getAuraEvolutionReward() {
        return 70000.0;
    }

    public double getManaEvolutionReward() {
        return 30000.0;
    }
}
