/*
 * Defines the final Schrodinger tier, which follows the high tier and lists no further evolutions.
 * It extends HighReturnerSchrodinger, so progress, requirement text, rewards and the
 * branch-triggered skill pruning on tick come from that chain. This class swaps in its own config
 * entry, predecessor, intrinsic skill and requirement map.
 */
package org.valrolix.petals.race.revenant.schrodinger;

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

import org.valrolix.petals.config.race.SchrodingerConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerSchrodinger extends HighReturnerSchrodinger {
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(SchrodingerConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_SCHRODINGER));
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        // Only Divine Ki Release is offered here; the self-regeneration listed by the earlier
        // tiers is not included.
        list.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // An empty list means the evolution menu has no further tier to offer from this race.
        return new ArrayList<>(); // Max tier
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // The requirement map comes from the shared epEvolutionRequirement helper, built from the
        // DivineReturner EP value, which is the same value the inherited progress and rendering
        // methods read.
        double epRequirement = ConfigRegistry.getConfig(SchrodingerConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epRequirement);
    }
}
