// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.EventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Entity events ManasCore fires from the damage path (see ManasCore.init()). */
public final class EntityEvents {
    public static final Event<LivingDamage> LIVING_DAMAGE = EventFactory.createEventResult();

    private EntityEvents() {
    }

    @FunctionalInterface
    public interface LivingDamage {
        EventResult damage(LivingEntity entity, DamageSource source, Changeable<Float> amount);
    }
}
