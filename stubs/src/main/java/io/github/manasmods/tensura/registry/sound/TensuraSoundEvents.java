// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.sound;

import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Tensura's sound events (tensura:<name>). */
public final class TensuraSoundEvents {
    private TensuraSoundEvents() {}

    public static final DeferredHolder<SoundEvent, SoundEvent> GENERIC_CAST = TensuraRegistration.register(
            BuiltInRegistries.SOUND_EVENT, "generic_cast", () -> SoundEvent.createVariableRangeEvent(TensuraRegistration.id("generic_cast")));
}
