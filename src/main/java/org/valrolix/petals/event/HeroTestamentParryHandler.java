package org.valrolix.petals.event;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.item.testament.Katana;
import org.valrolix.petals.item.testament.RapierMainGauche;
import org.valrolix.petals.item.testament.SwordBreaker;

/**
 * Handles parry-related damage modification for Hero's Testament weapons.
 *
 * <ul>
 *   <li>Rapier + Main-Gauche: while parrying, the hit is cancelled and a
 *       parry counter is applied to the attacker.</li>
 *   <li>SwordBreaker: while parrying, a parry counter is attempted; if it
 *       succeeds the hit is cancelled and the parry state is cleared.</li>
 *   <li>Katana: while parrying, incoming damage is cut to 40 % and the
 *       parry flag is cleared.</li>
 * </ul>
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME)
public class HeroTestamentParryHandler {

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // Only player defenders with a living attacker are handled; environmental and
        // attacker-less damage passes through.
        if (!(event.getEntity() instanceof Player defender)) return;
        if (defender.level().isClientSide) return;

        DamageSource src = event.getSource();
        if (!(src.getEntity() instanceof LivingEntity attacker)) return;

        // Only the main hand is checked, so at most one branch applies, and the returns keep later
        // branches from running.
        ItemStack mainHand = defender.getMainHandItem();

        // ── Rapier + Main-Gauche passive parry ─────────────────────────────
        if (mainHand.getItem() instanceof RapierMainGauche
                && RapierMainGauche.isParrying(mainHand, defender.level())) {
            // PARRY window: full damage negation + riposte
            event.setCanceled(true);
            // The counter runs after cancelling, so the attacker is hit back while the defender
            // takes nothing.
            RapierMainGauche.applyParryCounter(defender, attacker, defender.level());
            return;
        }

        // ── SwordBreaker passive parry ──────────────────────────────────────
        if (mainHand.getItem() instanceof SwordBreaker
                && SwordBreaker.isParrying(mainHand, defender.level())) {
            // When the counter fails, the hit lands at full damage and the expiry stays, so a
            // later hit in the same window can try again.
            boolean destroyed = SwordBreaker.tryParryCounter(defender, attacker);
            if (destroyed) {
                // Cancel the hit and clear the parry timer so it doesn't linger
                event.setCanceled(true);
                // Removing the expiry ends the window after one successful counter.
                CustomData.update(DataComponents.CUSTOM_DATA, mainHand,
                        tag -> tag.remove("SBParryExpiry"));
            }
            return;
        }

        // ── Katana active parry — 40 % damage ──────────────────────────────
        if (mainHand.getItem() instanceof Katana
                && Katana.isParrying(mainHand, defender.level())) {
            // Example: a 10-point hit becomes 4. Any hit during the window consumes the flag.
            event.setAmount(event.getAmount() * 0.40f);
            // Clear the parry flag after one hit so it doesn't persist
            CustomData.update(DataComponents.CUSTOM_DATA, mainHand,
                    tag -> tag.remove("KatanaParry"));
        }
    }
}
