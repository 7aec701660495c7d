/*
 * Listens for skill mastery gains and, when a player's gain carries some other skill to its
 * maximum, grants a mastery bonus to each Uomo Universale skill that player has learned. Nothing
 * is listened for until init is called, and the listener always passes the event on.
 */
package org.valrolix.petals.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;

import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.ability.skill.unique.UomoUniversaleSkill;

public class UomoUniversaleMasteryHandler {
    private static final double BONUS_PER_MASTERED_SKILL = 20.0;

    private UomoUniversaleMasteryHandler() {}

    public static void init() {
        SkillEvents.SKILL_MASTERY.register((instance, entity, amount) -> {
            if (!(entity instanceof Player player)) {
                return EventResult.pass();
            }
            // Uomo Universale's own mastery gains never count toward its bonus.
            if (instance.getSkill() instanceof UomoUniversaleSkill) {
                return EventResult.pass();
            }

            double before = instance.getMastery();
            double max = instance.getMaxMastery();
            // Only the gain that crosses the maximum counts. For example, before 90, max 100 and a
            // gain of 15 give 105, which fires; a skill already at 100 never fires again.
            boolean justMastered = before < max && before + (Double) amount.get() >= max;
            if (!justMastered) {
                return EventResult.pass();
            }

            for (var owned : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
                if (owned.getSkill() instanceof UomoUniversaleSkill) {
                    owned.addMasteryPoint(player, BONUS_PER_MASTERED_SKILL);
                    owned.markDirty();
                }
            }

            return EventResult.pass();
        });
    }
}
