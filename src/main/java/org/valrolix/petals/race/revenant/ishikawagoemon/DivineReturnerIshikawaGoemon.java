/*
 * The final stage of the Ishikawa Goemon line, reached from High Returner, with its defaults read
 * from the DivineReturner config section. It grants Divine Ki Release as its intrinsic skill and
 * offers no further evolution. Its requirement map is built by the inherited
 * epEvolutionRequirement helper from the DivineReturner EP setting. Tick handling, rewards,
 * progress and rendering come from HighReturnerIshikawaGoemon and, through it,
 * CompleteReturnerIshikawaGoemon.
 */
package org.valrolix.petals.race.revenant.ishikawagoemon;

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

import org.valrolix.petals.config.race.IshikawaGoemonConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerIshikawaGoemon extends HighReturnerIshikawaGoemon {

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(IshikawaGoemonConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ISHIKAWA_GOEMON));
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        // An empty list means no next stage is offered from here.
        return new ArrayList<>();  // No next evolution
    }
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // This reads the same DivineReturner epRequirement that HighReturner uses as its target
        // for reaching this stage.
        double epReq = ConfigRegistry.getConfig(IshikawaGoemonConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
