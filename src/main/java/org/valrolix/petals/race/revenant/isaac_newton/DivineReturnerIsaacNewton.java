/*
 * Defines the final Isaac Newton returner stage, which follows only the high stage and offers no
 * further evolution because its next-evolution list is always empty. It reads its settings from
 * the DivineReturner config section. It inherits its intrinsic skill from the complete stage and
 * its progress bar and its aura and mana evolution rewards from the high stage.
 */
package org.valrolix.petals.race.revenant.isaac_newton;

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

import org.valrolix.petals.config.race.IsaacNewtonConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class DivineReturnerIsaacNewton extends HighReturnerIsaacNewton {

    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(IsaacNewtonConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ISAAC_NEWTON));
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity entity) {
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity entity) {
        // The requirement is built from this stage's own DivineReturner threshold, the same value
        // the inherited progress bar divides by, so the bar and the requirement agree.
        double epReq = ConfigRegistry.getConfig(IsaacNewtonConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

}
