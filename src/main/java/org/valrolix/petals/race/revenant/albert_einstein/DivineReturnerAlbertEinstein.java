/*
 * Final stage of the Albert Einstein line. It extends HighReturnerAlbertEinstein with the
 * DivineReturner config, divine ki release as its only intrinsic learnable skill, and an empty
 * list of next evolutions. Its evolution requirement is the single EP check built by
 * ReturnerRace.epEvolutionRequirement from the configured DivineReturner epRequirement.
 */
package org.valrolix.petals.race.revenant.albert_einstein;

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

import org.valrolix.petals.config.race.AlbertEinsteinConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerAlbertEinstein extends HighReturnerAlbertEinstein {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlbertEinsteinConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ALBERT_EINSTEIN));
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        // The empty list ends the evolution chain here, replacing whatever the parent class
        // returns.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Read on each call, so a config change shows up in the next requirement map; for example,
        // an epRequirement of 500,000 makes 250,000 EP report 0.5 progress.
        double epReq = ConfigRegistry.getConfig(AlbertEinsteinConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
