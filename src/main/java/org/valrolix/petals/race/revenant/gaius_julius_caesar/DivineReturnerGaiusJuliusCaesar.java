/*
 * Defines the last stage of the Gaius Julius Caesar line: its previous stage is the High Returner,
 * it offers no further evolutions, and its intrinsic skill is Divine Ki Release. Everything it
 * does not override comes from HighReturnerGaiusJuliusCaesar and
 * CompleteReturnerGaiusJuliusCaesar, including the branch-flag skill purge in onTick, the EP
 * progress and the rewards.
 */
package org.valrolix.petals.race.revenant.gaius_julius_caesar;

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

import org.valrolix.petals.config.race.GaiusJuliusCaesarConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerGaiusJuliusCaesar extends HighReturnerGaiusJuliusCaesar {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).DivineReturner;

    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_GAIUS_JULIUS_CAESAR));
        return races;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        // An empty list marks this stage as the end of the chain.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Reads the same DivineReturner threshold that HighReturner uses for reaching this stage,
        // and wraps it with the inherited epEvolutionRequirement helper.
        double epReq = ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
