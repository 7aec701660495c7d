package org.valrolix.petals.simo;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Mastery checks for the White Death skills. Returns false when no White Death skill instance is
 * present on the entity or when that instance is not mastered.
 */
public class WhiteDeathMasteryHelper {

    /**
     * Returns the entity's White Death skill instance, if any.
     * Priority: Perfect White Death first, then base White Death.
     */
    private static Optional<ManasSkillInstance> findInstance(LivingEntity player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // Perfect White Death is looked up first, so an entity holding both skills is judged by
        // the Perfect instance's mastery.
        Optional<ManasSkillInstance> perfect = storage.getSkill((ManasSkill) AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        if (perfect.isPresent()) {
            return perfect;
        }
        return storage.getSkill((ManasSkill) AllSkills.WHITE_DEATH.get());
    }

    /**
     * Whether the entity's White Death instance is mastered.
     */
    public static boolean isMastered(LivingEntity player) {
        Optional<ManasSkillInstance> inst = findInstance(player);
        // An entity with neither skill counts as not mastered.
        return inst.isPresent() && inst.get().isMastered(player);
    }

    /**
     * Half-cost helper for MP costs. Returns {@code original} when not
     * mastered, {@code original / 2.0} when mastered.
     */
    public static double scaledMpCost(LivingEntity player, double original) {
        // For example, 10 becomes 5.0 when mastered.
        return isMastered(player) ? original / 2.0 : original;
    }

    /**
     * Half-cooldown helper; never returns less than one tick when mastered.
     */
    public static int scaledCooldownTicks(LivingEntity player, int original) {
        // Integer halving rounds down: 7 becomes 3, and 1 or 0 becomes 1, so a mastered zero
        // cooldown is raised to one tick.
        return isMastered(player) ? Math.max(1, original / 2) : original;
    }
}
