/*
 * Final stage of the Jean-Henri Fabre line, reached from High Returner, with no further
 * evolutions. It uses its own config defaults and offers Divine Ki Release as its intrinsic skill.
 * Progress, requirement rendering, rewards and the branch-flag tick handling all come from High
 * and Complete Returner through inheritance.
 */
package org.valrolix.petals.race.revenant.jeanhenrifabre;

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

import org.valrolix.petals.config.race.JeanHenriFabreConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerJeanHenriFabre extends HighReturnerJeanHenriFabre {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(JeanHenriFabreConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_JEAN_HENRI_FABRE));
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        // Overrides the inherited Perfect the Watcher offer, so only Divine Ki Release is listed
        // at this stage.
        list.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        // An empty list marks the end of the evolution chain.
        return new ArrayList<>(); // No more evolutions
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        // High Returner reads this same DivineReturner threshold for its requirements and
        // progress, so both stages check one config value.
        double epReq = ConfigRegistry.getConfig(JeanHenriFabreConfig.class).DivineReturner.epRequirement;
        
        return epEvolutionRequirement(epReq);
    }
}
