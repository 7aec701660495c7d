// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import java.util.Optional;

/** One requirement of an evolution: progress 0..1 and the line shown for it. */
public abstract class EvolutionRequirement {
    public abstract float getProgress(ManasRaceInstance instance, LivingEntity entity);

    public abstract Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity);

    /** Having learned a skill (and, if mastered is true, mastered it: progress is then mastery / max mastery). */
    public static class AbilityRequirement extends EvolutionRequirement {
        private final ManasSkill skill;
        private final boolean mastered;

        public AbilityRequirement(ManasSkill skill, boolean mastered) {
            this.skill = skill;
            this.mastered = mastered;
        }

        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            Optional<ManasSkillInstance> learned = SkillAPI.getSkillsFrom(entity).getSkill(skill);
            if (learned.isEmpty()) return 0.0F;
            if (!mastered) return 1.0F;
            ManasSkillInstance skillInstance = learned.get();
            return (float) Math.min(1.0, skillInstance.getMastery() / Math.max(1, skillInstance.getMaxMastery()));
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable(mastered ? "tensura.evolution_menu.mastery_requirement" : "tensura.evolution_menu.skill_requirement", skill.getName());
        }
    }
}
