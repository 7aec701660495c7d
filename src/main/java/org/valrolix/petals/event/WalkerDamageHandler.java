/*
 * After damage lands, passes a server-player attacker that has a Walker instance, along with the
 * victim and that instance, to WalkerHelper to consume the step bonus and strike.
 */
package org.valrolix.petals.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.valrolix.petals.walker.WalkerHelper;

/**
 * After a player with Walker deals damage, triggers the step bonus consume + strike logic.
 */
@EventBusSubscriber
public class WalkerDamageHandler {

    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        // The source entity is the causing entity, so projectile hits count too; client players
        // and non-players are ignored.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        LivingEntity victim = event.getEntity();

        WalkerHelper.findInstance(player).ifPresent(instance -> {
            WalkerHelper.consumeStepsBonusAndStrike(player, victim, instance);
        });
    }
}
