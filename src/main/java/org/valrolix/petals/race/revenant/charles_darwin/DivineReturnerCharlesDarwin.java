/*
 * Defines the final Charles Darwin stage, which reads the DivineReturner config section. Its only
 * learnable intrinsic is Divine Ki Release, it links back to High Returner, and it lists no next
 * evolutions. Its requirements come from epEvolutionRequirement with the DivineReturner
 * epRequirement, the same threshold High Returner uses. Progress, the display lines and the
 * rewards are inherited from High Returner, and the branch-flag tick handling from Complete
 * Returner.
 */
package org.valrolix.petals.race.revenant.charles_darwin;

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

import org.valrolix.petals.config.race.CharlesDarwinConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

/**
 * Divine Returner phase - Final evolution.
 */
public class DivineReturnerCharlesDarwin extends HighReturnerCharlesDarwin {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(CharlesDarwinConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> evolutions = new ArrayList<>();
        // Divine Returner Charles Darwin ← High Returner Charles Darwin
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_CHARLES_DARWIN));
        return evolutions;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Replaces the parent list rather than adding to it, so Analytical Appraisal and Perfect
        // Theory of Evolution are not offered at this stage.
        List<TensuraSkill> intrinsics = new ArrayList<>();
        intrinsics.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return intrinsics;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>(); // Final stage
    }

    /**
     * Override to show EP-based requirements for Divine Returner.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Uses the same config value and helper as
        // HighReturnerCharlesDarwin.getEvolutionRequirements, so both stages report the same
        // requirement.
        double epReq = ConfigRegistry.getConfig(CharlesDarwinConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
}
