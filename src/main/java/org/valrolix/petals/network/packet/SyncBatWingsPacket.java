/*
 * Mirrors a single boolean into the player's persistent NBT under the key HasBatWings. The codec
 * sends it as one byte. The handler defers the update with enqueueWork so the tag is changed on
 * the main game thread and not on the network thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Syncs the bat wings flag into the receiving player's persistent data.
 */
public record SyncBatWingsPacket(boolean hasBatWings) implements CustomPacketPayload {

    public static final Type<SyncBatWingsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sync_bat_wings")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncBatWingsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeBoolean(packet.hasBatWings()),
            buf -> new SyncBatWingsPacket(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncBatWingsPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player == null) return;

            // False deletes the key instead of storing false, and a getBoolean read of a missing
            // key still gives false. Repeating a packet with the same value leaves the tag as it
            // was.
            if (packet.hasBatWings()) {
                player.getPersistentData().putBoolean("HasBatWings", true);
            } else {
                player.getPersistentData().remove("HasBatWings");
            }
        });
    }
}
