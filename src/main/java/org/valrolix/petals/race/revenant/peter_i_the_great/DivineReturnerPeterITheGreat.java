package org.valrolix.petals.race.revenant.peter_i_the_great;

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

import org.valrolix.petals.config.race.PeterITheGreatConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class DivineReturnerPeterITheGreat extends HighReturnerPeterITheGreat {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(PeterITheGreatConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_PETER_I_THE_GREAT));

        return races;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Only Divine Ki Release is listed; the Returner skills of the lower tiers are not carried
        // over.
        List<TensuraSkill> skills = new ArrayList<>();

        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());

        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // An empty list ends the evolution chain.
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // This reads the tier's own DivineReturner requirement, the same value High Returner uses
        // to enter this tier.
        double epReq = ConfigRegistry.getConfig(PeterITheGreatConfig.class).DivineReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }
}
