// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.event;

import dev.architectury.event.EventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraSkillEvents {
    /** Fired by skill-stealing abilities before a skill is taken; listeners may swap the skill, false cancels. */
    public static final Event<SkillPlunderEvent> SKILL_PLUNDER = EventFactory.createEventResult();

    private TensuraSkillEvents() {
    }

    @FunctionalInterface
    public interface SkillPlunderEvent {
        EventResult plunder(LivingEntity entity, LivingEntity target, boolean skillSteal, Changeable<ManasSkill> skill);
    }
}
