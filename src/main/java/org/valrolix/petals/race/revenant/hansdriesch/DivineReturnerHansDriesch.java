/*
 * Defines the Divine Returner, the final stage of the Hans Driesch chain. It returns no next
 * evolutions, points back to High Returner, takes its stats from the DivineReturner config section
 * and offers Divine Ki Release as its only intrinsic learnable skill. EP-based progress, EP
 * rendering, rewards, the ability hook and the onTick skill purge are all inherited through
 * HighReturnerHansDriesch and CompleteReturnerHansDriesch.
 */
package org.valrolix.petals.race.revenant.hansdriesch;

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

import org.valrolix.petals.config.race.HansDrieschConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerHansDriesch extends HighReturnerHansDriesch {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HansDrieschConfig.class).DivineReturner;
    }
    
    private static final Logger LOGGER = LogUtils.getLogger();
    
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HANS_DRIESCH));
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
        return new ArrayList<>();
    }
    
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        // The EP requirement comes from the DivineReturner section of HansDrieschConfig, as in
        // the parent.
        double epReq = ConfigRegistry.getConfig(HansDrieschConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
