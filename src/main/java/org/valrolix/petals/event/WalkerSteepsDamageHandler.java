/*
 * Before incoming damage is settled, adds the pending Steeps bonus from WalkerHelper to hits whose
 * causing entity is a server player holding Walker.
 */
package org.valrolix.petals.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.walker.WalkerHelper;

/**
 * Adds the pending Walker Steeps bonus damage to attacks made by the player.
 */
@EventBusSubscriber
public class WalkerSteepsDamageHandler {

    @SubscribeEvent
    public static void onDamageDealt(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;

        WalkerHelper.findInstance(player).ifPresent(instance -> {
            float bonus = WalkerHelper.consumeSteepsBonus(player, instance);
            // The bonus is consumed on every such hit; only a positive value changes the amount,
            // so 6 damage with a bonus of 4 becomes 10.
            if (bonus > 0) {
                event.setAmount(event.getAmount() + bonus);
            }
        });
    }
}
