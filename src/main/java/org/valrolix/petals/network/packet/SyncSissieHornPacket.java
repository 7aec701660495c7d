/*
 * Keeps the HasSissieHorn entry in the player's persistent NBT in line with a single boolean. The
 * boolean is the whole payload and is sent as one byte. The handler runs through enqueueWork so
 * the tag is touched on the main game thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Ability: Syncs the sissie horn flag into the receiving player's persistent data.
 */
public record SyncSissieHornPacket(boolean hasSissieHorn) implements CustomPacketPayload {

    public static final Type<SyncSissieHornPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sync_sissie_horn")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncSissieHornPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.hasSissieHorn());
            },
            buf -> {
                return new SyncSissieHornPacket(buf.readBoolean());
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncSissieHornPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // The context may hold no player. In that case the update is skipped and the tag stays
            // unchanged.
            if (player == null) return;

            // Clearing uses remove instead of putBoolean(false), so the off state is an absent
            // key. getBoolean still reads it as false, and repeated packets leave the same state.
            if (packet.hasSissieHorn()) {
                player.getPersistentData().putBoolean("HasSissieHorn", true);
            } else {
                player.getPersistentData().remove("HasSissieHorn");
            }
        });
    }
}
