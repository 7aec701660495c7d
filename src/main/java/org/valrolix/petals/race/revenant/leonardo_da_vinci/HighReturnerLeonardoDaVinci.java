/*
 * Defines the middle stage of the line, reached from CompleteReturner and leading to
 * DivineReturner, with both looked up in the race registry. Its own defaults come from the
 * HighReturner section, but both progress and requirements use the DivineReturner section's EP
 * value. It keeps CompleteReturner's learnable skill and adds fixed aura and mana reward amounts.
 * DivineReturnerLeonardoDaVinci inherits these amounts along with the progress method.
 */
package org.valrolix.petals.race.revenant.leonardo_da_vinci;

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

import org.valrolix.petals.config.race.LeonardoDaVinciConfig;
import org.valrolix.petals.registry.race.AllRaces;

/**
 * HighReturner Leonardo da Vinci - Middle stage of branch evolution.
 *
 * <p><b>Evolution Requirements:</b>
 * <ul>
 *   <li>EP requirement from the HighReturner config</li>
 * </ul>
 *
 * <p><b>Evolution Tree:</b>
 * Leonardo Da Vinci → CompleteReturnerLeonardoDaVinci → HighReturnerLeonardoDaVinci (this) → DivineReturnerLeonardoDaVinci
 *
 * @see CompleteReturnerLeonardoDaVinci Previous evolution
 * @see DivineReturnerLeonardoDaVinci Next evolution
 */
public class HighReturnerLeonardoDaVinci extends CompleteReturnerLeonardoDaVinci {

    /**
     * Only the defaults come from the HighReturner section; the EP threshold used below does not.
     */
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        // The only forward link; DivineReturner overrides this with an empty list.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_LEONARDO_DA_VINCI));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        // Points back to CompleteReturner, whose class this one extends.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_LEONARDO_DA_VINCI));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0.0F;

        double currentEP = existence.getEP();
        // Reads the DivineReturner section, not HighReturner. Example: with a requirement of
        // 400,000, 100,000 EP gives 25.0 percent and 500,000 EP is capped at 100.
        double epReq = ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).DivineReturner.epRequirement;
        double percentage = (currentEP / epReq) * 100.0;
        // A zero requirement makes positive EP divide to infinity, which this cap turns into 100.
        // Zero EP gives NaN, which Math.min passes through.
        return (float) Math.min(percentage, 100);
    }

    /**
     * A single EP requirement from the DivineReturner section, the one progress uses, replaces
     * CompleteReturner's branch and ability requirements.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

    public double getAuraEvolutionReward() {
        // A fixed amount, not read from config; DivineReturner inherits it unchanged.
        return 70000.0;
    }

    public double getManaEvolutionReward() {
        // A fixed amount like the aura reward, also inherited by DivineReturner.
        return 30000.0;
    }
}
