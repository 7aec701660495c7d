/*
 * Defines the final stage of the Simo Hayha line, reading its config from the DivineReturner
 * entry. High Returner is its only previous stage, and it has no next stage. Evolution progress,
 * rewards, intrinsic skills and the branch-triggered skill removal are inherited from
 * HighReturnerSimoHayha and CompleteReturnerSimoHayha.
 */
package org.valrolix.petals.race.revenant.simo_hayha;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.SimoHayhaConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class DivineReturnerSimoHayha extends HighReturnerSimoHayha {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(SimoHayhaConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity living) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_SIMO_HAYHA));
        return races;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity living) {
        // A fresh empty list is returned on each call, which marks this as the last stage.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity living) {
        double epReq = ConfigRegistry.getConfig(SimoHayhaConfig.class).DivineReturner.epRequirement;
        // This uses the same DivineReturner EP value that HighReturnerSimoHayha passes to the
        // inherited helper.
        return epEvolutionRequirement(epReq);
    }
}
