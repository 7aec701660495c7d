/*
 * Final stage of the chain. It extends HighReturnerHansUlrichRudel, keeping that class's EP-based
 * progress, requirement text and rewards as well as CompleteReturner's branch-flag cleanup on
 * tick, while offering Divine Ki Release as its intrinsic skill and no next evolution.
 */
package org.valrolix.petals.race.revenant.hans_ulrich_rudel;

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

import org.valrolix.petals.config.race.HansUlrichRudelConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerHansUlrichRudel extends HighReturnerHansUlrichRudel {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Without this override, the inherited HighReturner entry would be used.
        return ConfigRegistry.getConfig(HansUlrichRudelConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HANS_ULRICH_RUDEL));
        return list;
    }
    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        // Replaces the Perfect Phoenix entry that High inherits from CompleteReturner.
        list.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }
    /**
     * The list is empty, so there is no further target, yet progress inherited from High still
     * measures EP against the DivineReturner requirement.
     */
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
        // Final stage: no further evolutions
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity entity) {
        // Reads the DivineReturner entry directly, so editing High's version of this method leaves
        // this stage unaffected.
        double epReq = ConfigRegistry.getConfig(HansUlrichRudelConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
