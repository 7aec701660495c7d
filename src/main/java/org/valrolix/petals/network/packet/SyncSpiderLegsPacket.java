/*
 * Sets or clears the HasSpiderLegs entry in the player's persistent NBT from one boolean. The
 * codec writes just that boolean as a single byte. The handler queues its work with enqueueWork so
 * the change is made on the main game thread rather than the network thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Ability: Syncs the spider legs flag into the receiving player's persistent data.
 */
public record SyncSpiderLegsPacket(boolean hasSpiderLegs) implements CustomPacketPayload {

    public static final Type<SyncSpiderLegsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sync_spider_legs")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncSpiderLegsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.hasSpiderLegs());
            },
            buf -> {
                return new SyncSpiderLegsPacket(buf.readBoolean());
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncSpiderLegsPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player == null) return;

            // A true value stores the key and a false value removes it, so the off state leaves no
            // entry. getBoolean returns false for the missing key, and sending the same value
            // twice has no further effect.
            if (packet.hasSpiderLegs()) {
                player.getPersistentData().putBoolean("HasSpiderLegs", true);
            } else {
                player.getPersistentData().remove("HasSpiderLegs");
            }
        });
    }
}
