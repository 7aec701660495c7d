// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.EventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

/** Skill events fired by SkillStorage (learn / forget) and ManasSkillInstance (mastery). */
public final class SkillEvents {
    public static final Event<UnlockSkillEvent> UNLOCK_SKILL = EventFactory.createEventResult();
    public static final Event<RemoveSkillEvent> REMOVE_SKILL = EventFactory.createEventResult();
    public static final Event<SkillMasteryEvent> SKILL_MASTERY = EventFactory.createEventResult();

    private SkillEvents() {
    }

    @FunctionalInterface
    public interface UnlockSkillEvent {
        EventResult unlockSkill(ManasSkillInstance instance, LivingEntity entity, Changeable<MutableComponent> unlockMessage);
    }

    @FunctionalInterface
    public interface RemoveSkillEvent {
        EventResult removeSkill(ManasSkillInstance instance, LivingEntity entity, Changeable<MutableComponent> forgetMessage);
    }

    @FunctionalInterface
    public interface SkillMasteryEvent {
        EventResult addMastery(ManasSkillInstance instance, LivingEntity entity, Changeable<Double> amount);
    }
}
