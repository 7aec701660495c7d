/*
 * Defines the High Returner stage, between Complete Returner and Divine Returner, reading its own
 * config entry. Both its evolution progress and its requirement map are measured against the
 * DivineReturner EP requirement. It keeps the intrinsic skill list and tick handling inherited
 * from CompleteReturnerSimoHayha.
 */
package org.valrolix.petals.race.revenant.simo_hayha;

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

import org.valrolix.petals.config.race.SimoHayhaConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class HighReturnerSimoHayha extends CompleteReturnerSimoHayha {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(SimoHayhaConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_SIMO_HAYHA));
        return races;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_SIMO_HAYHA));
        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance race, LivingEntity livingEntity, ManasRace target) {

        // Get the Existence capability and return on EP progress
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        // No Existence storage means there is no EP to read, so progress is zero.
        if (existence == null) return 0;

        double currentEP = existence.getEP();
        // Progress is measured against the DivineReturner EP requirement, as is the requirement
        // map below.
        double requiredEP = ConfigRegistry.getConfig(SimoHayhaConfig.class).DivineReturner.epRequirement;

        // percentage of EP requirement met
        double percentage = Math.min((currentEP / requiredEP) * 100, 100);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity livingEntity) {
        // The evolution requirement is taken from the DivineReturner config entry, as progress is.
        double epReq = ConfigRegistry.getConfig(SimoHayhaConfig.class).DivineReturner.epRequirement;
        // The map comes from the inherited epEvolutionRequirement helper. It replaces the branch
        // and White Death requirements defined in CompleteReturnerSimoHayha.
        return epEvolutionRequirement(epReq);
    }

    @Override
    public double getAuraEvolutionReward() {
        // These are the same reward values as in CompleteReturnerSimoHayha, and
        // DivineReturnerSimoHayha inherits both.
        return 70000d;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000d;
    }
}
