// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.api;

import dev.architectury.event.EventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.world.entity.LivingEntity;

public final class RaceEvents {
    /** Fired when the race ability key is pressed (RaceStorage.activateRaceAbility); false cancels. */
    public static final Event<ActivateAbilityEvent> ACTIVATE_ABILITY = EventFactory.createEventResult();

    private RaceEvents() {
    }

    @FunctionalInterface
    public interface ActivateAbilityEvent {
        EventResult activateAbility(ManasRaceInstance instance, LivingEntity entity);
    }
}
