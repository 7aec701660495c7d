/*
 * Defines the Complete Returner tier of the Nightingale line, the step after the base Nightingale
 * race and before High Returner. Its stats come from the CompleteReturner section of
 * NightingaleConfig. Its evolution requirement and progress both read the HighReturner
 * epRequirement, because they measure the climb to the next tier. High Returner extends this
 * class, so whatever it does not override comes from here, including the learnable skill list.
 */
package org.valrolix.petals.race.revenant.nightingale;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.NightingaleConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerNightingale extends NightingaleRace {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(NightingaleConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // This list replaces the parent's Angel of Crimea list instead of adding to it, and a new
        // list is built on each call.
        List<TensuraSkill> skills = new ArrayList<>();

        // Entity type Returner skills
        skills.add(ResistanceSkills.PAIN_RESISTANCE.get());
        skills.add(CommonSkills.STRENGTH.get());

        // Nightingale Returner skillbook
        skills.add(AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get());

        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        // The race is fetched from the registry by key on every call and is not cached in a field.
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_NIGHTINGALE));

        return races;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.NIGHTINGALE));

        return races;
    }

    /**
     * Progress is current EP as a percentage of the High Returner requirement, capped at 100. For
     * example, 45000 EP against 60000 gives 75, and 90000 EP gives 150, which is clipped to 100.
     * The targetRace argument is never read, and an entity without existence storage reports 0.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(NightingaleConfig.class).HighReturner.epRequirement;

        // With a zero requirement, positive EP divides to infinity and is clipped to 100, while
        // zero EP gives NaN, which Math.min passes through.
        double percentage = (currentEP / epReq) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(NightingaleConfig.class).HighReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }

    /**
     * These are fixed amounts, not config values, and High Returner returns the same numbers.
     */
    public double getAuraEvolutionReward() {
        return 70000;
    }

    public double getManaEvolutionReward() {
        return 30000;
    }

}
