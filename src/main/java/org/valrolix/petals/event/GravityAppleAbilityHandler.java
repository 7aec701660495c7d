package org.valrolix.petals.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import org.valrolix.petals.ability.skill.unique.GravityAuraHelper;

/**
 * Dispatches {@code ACTIVATE_ABILITY} to {@link GravityAuraHelper#cycleAppleType} when the caster
 * has the gravity skill instance. The event is always passed on.
 */
public class GravityAppleAbilityHandler {

    /**
     * Holds only static methods.
     */
    private GravityAppleAbilityHandler() {}

    /**
     * This class is not an event bus subscriber; the listener exists only after init runs, and
     * each call registers another one.
     */
    public static void init() {
        RaceEvents.ACTIVATE_ABILITY.register((instance, entity) -> {
            // Runs on every ability activation, whatever instance was activated, as long as the
            // entity has the gravity skill instance.
            TensuraSkillInstance s = GravityAuraHelper.findGravityInstance(entity);
            if (s != null) GravityAuraHelper.cycleAppleType(s, entity);
            // Always passing lets other listeners still run.
            return EventResult.pass();
        });
    }
}
