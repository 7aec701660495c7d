/*
 * Defines the divine returner, the last stage of the Albert Hamilton Fish line: its next-evolution
 * list is always empty, and its only previous stage is the high returner. It replaces the
 * inherited intrinsic skill list with divine ki release alone. Its requirement map is built from
 * the DivineReturner epRequirement through the inherited epEvolutionRequirement helper. All other
 * behaviour comes from HighReturnerAlbertHamiltonFish.
 */
package org.valrolix.petals.race.revenant.alberthamiltonfish;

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

import org.valrolix.petals.config.race.AlbertHamiltonFishConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerAlbertHamiltonFish extends HighReturnerAlbertHamiltonFish {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ALBERT_HAMILTON_FISH));
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        // A fresh single-entry list that does not include any skills from earlier stages' lists.
        list.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Returns a new empty list on every call, so this race offers no further evolution.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).DivineReturner.epRequirement;
        // The threshold comes from the same DivineReturner config block that getDefaultConfig
        // returns for this stage.
        return epEvolutionRequirement(epReq);
    }
}
