/*
 * Defines the final Pol Pot stage, reached only from the High Returner form, with Divine Ki
 * Release as its intrinsic skill and an empty evolution list. Its requirement map comes from the
 * inherited epEvolutionRequirement, fed with the DivineReturner threshold. Progress, the tooltip
 * and onTick's one-shot skill removal are inherited unchanged from HighReturnerPolPot and
 * CompleteReturnerPolPot.
 */
package org.valrolix.petals.race.revenant.pol_pot;

import com.mojang.logging.LogUtils;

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

import org.valrolix.petals.config.race.PolPotConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerPolPot extends HighReturnerPolPot {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Returns the DivineReturner entry of the registered PolPotConfig.
        return ConfigRegistry.getConfig(PolPotConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Define what races can evolve into this race
        List<ManasRace> eligibleRaces = new ArrayList<>();
        eligibleRaces.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_POL_POT));
        return eligibleRaces;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Add intrinsic skills for this race
        List<TensuraSkill> skills = new ArrayList<>();
        // This replaces, rather than adds to, the Perfect Fruit of Corruption list inherited from
        // CompleteReturnerPolPot.
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    /**
     * Returns a new empty list, which marks this as the last stage of the chain.
     */
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Define what this race can evolve into - no further evolutions
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The same DivineReturner threshold that HighReturnerPolPot uses for its progress and
        // tooltip.
        double epReq = ConfigRegistry.getConfig(PolPotConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }


}
