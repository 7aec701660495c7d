/*
 * Final stage of the chain. It follows High, offers no next stage, and its intrinsic list holds
 * only divine ki release. Progress, rendering, rewards and the once-per-flag skill removal on tick
 * are inherited unchanged from High and Complete, so they already measure EP against this stage's
 * DivineReturner requirement.
 */
package org.valrolix.petals.race.revenant.hiroshifunasaka;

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

import org.valrolix.petals.config.race.HiroshiFunasakaConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerHiroshiFunasaka extends HighReturnerHiroshiFunasaka {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).DivineReturner;
    }
    
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HIROSHI_FUNASAKA));
        return list;
    }
    
    /**
     * Replaces the inherited list rather than adding to it.
     */
    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add((TensuraSkill) IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }
    
    /**
     * An empty, new list marks this as the last stage.
     */
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }
    
    /**
     * Reads the same DivineReturner requirement as High and passes it to the inherited
     * epEvolutionRequirement helper.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

}
