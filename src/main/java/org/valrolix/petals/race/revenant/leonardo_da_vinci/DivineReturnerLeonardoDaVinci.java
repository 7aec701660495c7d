/*
 * Defines the last stage of the line: it has no next evolutions, links back to HighReturner, and
 * has one EP requirement read from the DivineReturner config section. Progress, learnable skills
 * and the aura and mana rewards are inherited from HighReturnerLeonardoDaVinci. That inherited
 * progress already measures EP against this same DivineReturner value.
 */
package org.valrolix.petals.race.revenant.leonardo_da_vinci;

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

import org.valrolix.petals.config.race.LeonardoDaVinciConfig;
import org.valrolix.petals.registry.race.AllRaces;

/**
 * DivineReturner Leonardo da Vinci - final stage of the Leonardo da Vinci line.
 *
 * <p><b>Evolution Requirements:</b>
 * <ul>
 *   <li>EP requirement from the DivineReturner config</li>
 * </ul>
 *
 * <p><b>Evolution Tree:</b>
 * Leonardo Da Vinci → CompleteReturnerLeonardoDaVinci → HighReturnerLeonardoDaVinci → DivineReturnerLeonardoDaVinci (this, final stage)
 *
 * @see HighReturnerLeonardoDaVinci Previous evolution
 */
public class DivineReturnerLeonardoDaVinci extends HighReturnerLeonardoDaVinci {

    /**
     * Swaps in the DivineReturner section in place of the HighReturner defaults.
     */
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_LEONARDO_DA_VINCI));
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // An empty list ends the chain. It is still a new mutable list on each call.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // The inherited getEvolutionProgress divides by this same value, so the progress bar and
        // the requirement track one threshold. epEvolutionRequirement is inherited and builds the
        // map from this number.
        double epReq = ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
