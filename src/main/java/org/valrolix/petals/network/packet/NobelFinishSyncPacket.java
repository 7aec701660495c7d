/*
 * Client-side handler for a server message naming one player by UUID. On receipt, the handler
 * looks that player up in the client world and sets their Nobel phase to FINISH. If no world is
 * loaded or the player is not present, the message is ignored.
 */
package org.valrolix.petals.network.packet;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelPhase;

/**
 * S2C record. Carries the UUID of a player whose Nobel fight reached FINISH;
 * the client sets that player's phase to FINISH.
 */
public record NobelFinishSyncPacket(UUID playerId) implements CustomPacketPayload {

    public static final Type<NobelFinishSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_finish_sync"));

    /**
     * writeUUID stores the id as two longs, and readUUID reads them back in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, NobelFinishSyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUUID(pkt.playerId()),
                    buf -> new NobelFinishSyncPacket(buf.readUUID())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NobelFinishSyncPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Client-only access; the handler runs on the client main thread through enqueueWork.
            ClientLevel level =
                    Minecraft.getInstance().level;
            // The level is null when the client is not in a world, for example on a menu screen.
            if (level == null) return;
            // A player outside the client's loaded world is not found, and the update is then
            // lost.
            Player p = level.getPlayerByUUID(pkt.playerId());
            if (p == null) return;
            // Only the phase on the client's copy of the data changes; nothing is sent back.
            NobelCasingData.getFrom(p).setPhase(
                    NobelPhase.FINISH);
        });
    }
}
