/*
 * Defines the third Isaac Newton returner stage, between the complete and divine stages, with
 * settings from the HighReturner config section. Unlike its parent, it drops the branch and
 * ability requirements and gates evolution on EP alone. Both its progress and its requirement are
 * measured against the DivineReturner threshold. It also supplies fixed aura and mana rewards of
 * 70,000 and 30,000, which the divine stage inherits.
 */
package org.valrolix.petals.race.revenant.isaac_newton;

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

import org.valrolix.petals.config.race.IsaacNewtonConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class HighReturnerIsaacNewton extends CompleteReturnerIsaacNewton {

    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(IsaacNewtonConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        // Only the divine stage is offered as the next evolution.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ISAAC_NEWTON));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ISAAC_NEWTON));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance race, LivingEntity player, ManasRace evolution) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return 0f;
        double currentEP = existence.getEP();
        // This uses the same EP-over-threshold formula as the parent, but divides by the
        // DivineReturner requirement rather than the HighReturner one; for example, 120,000 EP
        // against 400,000 shows 30.0.
        double epReq = ConfigRegistry.getConfig(IsaacNewtonConfig.class).DivineReturner.epRequirement;
        double percentage = ((currentEP / epReq) * 100.0);
        return (float) Math.min(percentage, 100.0);
    }

    /**
     * This requirement is built from the DivineReturner EP threshold, the one the progress bar
     * above uses.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(IsaacNewtonConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

    public double getAuraEvolutionReward() {
        // The float literal widens to the double return type unchanged, since 70000 is exactly
        // representable.
        return 70000f;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000f;
    }
}
