// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** A Tensura race: learnable intrinsic skills, evolutions and their requirements / rewards. */
public abstract class TensuraRace extends ManasRace {
    public TensuraRace(Difficulty difficulty) {
        super(difficulty);
    }

    /** Intrinsic skills the race can learn (gainIntrinsicLearnable teaches them). */
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>(getIntrinsicLearnable(instance, entity));
    }

    /** Teaches the entity the learnable intrinsic skills it does not have yet. */
    public void gainIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        for (TensuraSkill skill : getIntrinsicLearnable(instance, entity)) {
            if (skill != null && storage.getSkill(skill).isEmpty()) storage.learnSkill(skill.createLearningInstance(entity));
        }
    }

    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    @Nullable
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    @Nullable
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }

    /** Requirements of evolving out of this race, with their weights. */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return Map.of();
    }

    /** Progress (0..100) towards the target race: the weighted mean of the requirements' progress. */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace target) {
        Map<EvolutionRequirement, Float> requirements = getEvolutionRequirements(instance, entity);
        float total = 0, done = 0;
        for (Map.Entry<EvolutionRequirement, Float> e : requirements.entrySet()) {
            total += e.getValue();
            done += e.getValue() * Math.min(1.0F, e.getKey().getProgress(instance, entity));
        }
        return total <= 0 ? 0.0F : done / total * 100.0F;
    }

    /** Called on the old race when the entity evolves into newInstance's race. */
    public void onRaceEvolution(ManasRaceInstance instance, LivingEntity entity, ManasRaceInstance newInstance) {
    }

    /** Max aura the entity gains on evolving into this race. */
    public double getAuraEvolutionReward() {
        return 0.0;
    }

    /** Max magicules the entity gains on evolving into this race. */
    public double getManaEvolutionReward() {
        return 0.0;
    }

    /** Lines describing the entity's evolution requirements (one per requirement of its current race). */
    @Deprecated
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> lines = new ArrayList<>();
        Optional<ManasRaceInstance> instance = RaceAPI.getRaceFrom(entity).getRace();
        if (instance.isEmpty()) return lines;
        for (EvolutionRequirement requirement : getEvolutionRequirements(instance.get(), entity).keySet()) {
            lines.add(requirement.getRequirementComponent(instance.get(), entity));
        }
        return lines;
    }
}
