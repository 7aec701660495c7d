/*
 * Points a player's camera at another living entity by sending the vanilla set-camera packet. The
 * camera is pointed back at the player when they press Shift, or when the target can no longer be
 * found or is dead. ACTIVE maps each viewing player to their target and is checked on every server
 * player tick, while logout only drops the entry.
 */
package org.valrolix.petals.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.harisedoral.EnigmaMenuHelper;

/**
 * Server-side set_camera_entity hijack for Enigma Vision. While active, the player's camera
 * is locked onto the target. This handler manages activation, automatic deactivation
 * (target gone), and manual deactivation (Shift).
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class EnigmaVisionHijackHandler {

    /**
     * Keyed by viewing player and holding the target's UUID. One target per player, so a second
     * start replaces the first.
     */
    private static final Map<UUID, UUID> ACTIVE = new ConcurrentHashMap<>();

    public static void start(ServerPlayer player, LivingEntity target) {
        player.connection.send(new ClientboundSetCameraPacket(target));
        ACTIVE.put(player.getUUID(), target.getUUID());
    }

    public static boolean isHijacking(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    private static void end(ServerPlayer player) {
        ACTIVE.remove(player.getUUID());
        // Sending the player as the camera entity returns the view to their own body.
        player.connection.send(new ClientboundSetCameraPacket(player));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID targetUuid = ACTIVE.get(player.getUUID());
        if (targetUuid == null) return;

        if (player.isShiftKeyDown()) {
            end(player);
            return;
        }

        LivingEntity target = EnigmaMenuHelper.findLivingEntity(player, targetUuid);
        if (target == null || !target.isAlive()) {
            end(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the entry is dropped here and no packet is sent, so a returning player starts with
        // no view lock recorded.
        ACTIVE.remove(player.getUUID());
    }
}
