/*
 * Feeds Walker logic from server-side player events: each post-tick calls WalkerHelper.tick, and
 * each login calls resyncOnReconnect.
 */
package org.valrolix.petals.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.walker.WalkerHelper;

/**
 * Per-player-tick driver for Walker logic.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class WalkerTickHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Player ticks also fire on the client; this check keeps WalkerHelper.tick on the server
        // only.
        if (!(player instanceof ServerPlayer sp)) return;
        WalkerHelper.tick(sp);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Non-server entities are skipped here as well.
        if (event.getEntity() instanceof ServerPlayer sp) WalkerHelper.resyncOnReconnect(sp);
    }
}
