/*
 * Defines Divine Returner, the last Nightingale tier: it reports no next evolutions and points
 * back to High Returner. Its stats come from the DivineReturner config section. From High Returner
 * it inherits the 70000 aura and 30000 mana rewards and the EP progress check, which already
 * measures against the DivineReturner requirement.
 */
package org.valrolix.petals.race.revenant.nightingale;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.NightingaleConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class DivineReturnerNightingale extends HighReturnerNightingale{
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(NightingaleConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_NIGHTINGALE));

        return races;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // This list replaces the inherited one, so the Returner skills from Complete Returner are
        // not in this tier's learnable set.
        List<TensuraSkill> skills = new ArrayList<>();

        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());

        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // An empty list marks the end of the evolution chain.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Earlier tiers read the next tier's section, but this reads its own DivineReturner
        // requirement, the same value High Returner uses to enter this tier.
        double epReq = ConfigRegistry.getConfig(NightingaleConfig.class).DivineReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }
}
