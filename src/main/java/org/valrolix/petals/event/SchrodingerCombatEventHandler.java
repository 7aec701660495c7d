package org.valrolix.petals.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Event handlers for combat-related Schrodinger categories.
 *
 * - CRIT_CHANCE: forces a crit on a player's outgoing hit when the roll
 *   passes. Fires via {@link CriticalHitEvent}.
 * - DAMAGE_VARIANCE: rolls a multiplier on damage dealt by the player.
 *   Fires via {@link LivingIncomingDamageEvent}.
 * - DODGE_NEGATE: if the player's hit was canceled (e.g. by a dodge),
 *   undo the cancellation.
 */
@EventBusSubscriber
public class SchrodingerCombatEventHandler {

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        // Hits that are already critical are left alone and earn no mastery point.
        if (event.isCriticalHit()) return;
        Player player = event.getEntity();

        SchrodingerAccess.get(player).ifPresent(access -> {
            float chance = access.getPercent(SchrodingerCategory.CRIT_CHANCE);
            if (chance <= 0) return;

            // The percent becomes a probability: 10 gives a 10% chance to force the crit.
            if (player.getRandom().nextFloat() < chance / 100f) {
                event.setCriticalHit(true);
                access.addMasteryPoint(player);
            }
        });
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Applies a random ±variance% multiplier to hits dealt by a player,
        // using the raw skill percent as the variance span.
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        SchrodingerAccess.get(player).ifPresent(access -> {
            float variance = access.getPercent(SchrodingerCategory.DAMAGE_VARIANCE);
            if (variance <= 0) return;

            // Random multiplier in [1 - variance/100, 1 + variance/100].
            float span = variance / 100f;
            // Example: variance 20 gives span 0.2. A nextFloat of 0.0 gives 0.8, 0.5 gives 1.0,
            // and values near 1 give about 1.2.
            float multiplier = 1f + (player.getRandom().nextFloat() * 2f - 1f) * span;
            // A variance above 100 can make the multiplier negative, so the amount is clamped at
            // 0.
            event.setAmount(Math.max(0, event.getAmount() * multiplier));
            access.addMasteryPoint(player);
        });
    }

    /**
     * Dodge negation gate. Runs after other handlers (we use
     * {@link EventPriority#LOWEST}) and with {@code receiveCanceled = true}
     * so we still see the event when it has been canceled. If it is
     * canceled, roll the attacking player's DODGE_NEGATE skill chance — on
     * success, the cancellation is undone, so the hit lands.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onIncomingDamageDodgeNegate(LivingIncomingDamageEvent event) {
        // Uncanceled hits pass through untouched; this handler only reacts to a cancellation.
        if (!event.isCanceled()) return;
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        SchrodingerAccess.get(player).ifPresent(access -> {
            float chance = access.getPercent(SchrodingerCategory.DODGE_NEGATE);
            if (chance <= 0) return;
            if (player.getRandom().nextFloat() < chance / 100f) {
                // Only a successful roll lifts the cancellation and earns a mastery point.
                event.setCanceled(false);
                access.addMasteryPoint(player);
            }
        });
    }
}
