package org.valrolix.petals.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.NobelFinishSyncPacket;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelPhase;

/**
 * While a player's Nobel Casing is in the FINISH phase, periodically sends a
 * {@link NobelFinishSyncPacket} carrying that player's uuid to all players within
 * {@link #RADIUS} blocks.
 * <p>
 * Bus = GAME; only acts for server players.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.GAME)
public class NobelCasingFinishBroadcastHandler {

    /** Interval in ticks at which the FINISH state is re-broadcast to nearby clients. */
    private static final int TICK_INTERVAL = 20;

    /** Radius in blocks around the player used as the broadcast audience query. */
    private static final double RADIUS = 32.0;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // This event also fires for client players; only server players pass, which keeps the
        // ServerLevel cast below valid and ensures packets are sent only from the server.
        if (serverPlayer.tickCount % TICK_INTERVAL != 0) return;

        NobelCasingData data = NobelCasingData.getFrom(serverPlayer);
        // A player in FINISH is re-broadcast on ticks 0, 20, 40 and so on of their own tickCount,
        // so different players are not in step with each other.
        if (data.getPhase() != NobelPhase.FINISH) return;

        PetalsNetworkHandler.sendToPlayersNear(
                (ServerLevel) serverPlayer.level(),
                serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                RADIUS,
                new NobelFinishSyncPacket(serverPlayer.getUUID())
        );
    }
}
