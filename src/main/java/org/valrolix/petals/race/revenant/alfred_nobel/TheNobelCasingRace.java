/*
 * Defines the final stage of the Alfred Nobel chain, reached only from Divine Returner. It uses
 * its own config section and offers no further evolution. All other behaviour, including the
 * dual-mastery progress rule and Divine Ki Release, is inherited from Divine Returner.
 */
package org.valrolix.petals.race.revenant.alfred_nobel;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.race.RaceConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class TheNobelCasingRace extends DivineReturnerAlfredNobel {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlfredNobelConfig.class).TheNobelCasing;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        // Divine Returner is the only predecessor.
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ALFRED_NOBEL));
        return races;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The empty list ends the chain; a new list is returned on each call.
        return new ArrayList<>();
    }
}
