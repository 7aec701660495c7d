/*
 * Registers a damage listener that, when a server player owning the analytic processor upgrade
 * deals a hit, multiplies the damage by 1.5 on a 20% roll; every path returns pass, so the event
 * is never cancelled.
 */
package org.valrolix.petals.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.EntityEvents;

import net.minecraft.server.level.ServerPlayer;

import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelUpgrade;

/**
 * {@code ANALYTIC_PROCESSOR} upgrade: hits by the owning player have a 20% chance
 * to deal 1.5x damage.
 * <p>
 * Registered via {@link #init()}.
 */
public class NobelCritChanceHandler {

    private static final double CRIT_CHANCE = 0.20D;
    private static final double CRIT_MULTIPLIER = 1.5D;

    private NobelCritChanceHandler() {}

    public static void init() {
        EntityEvents.LIVING_DAMAGE.register((target, source, amount) -> {
            if (!(source.getEntity() instanceof ServerPlayer attacker)) return EventResult.pass();

            NobelCasingData data = NobelCasingData.getFrom(attacker);
            if (!data.isUpgradeOwned(NobelUpgrade.ANALYTIC_PROCESSOR)) return EventResult.pass();

            // nextDouble is uniform in [0, 1), so values below 0.20 occur on about one hit in
            // five; for example 10 damage becomes 15.
            if (attacker.getRandom().nextDouble() < CRIT_CHANCE) {
                amount.set((float) (amount.get() * CRIT_MULTIPLIER));
            }
            return EventResult.pass();
        });
    }
}
