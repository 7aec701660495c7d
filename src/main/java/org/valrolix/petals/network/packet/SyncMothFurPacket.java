/*
 * Writes one boolean into the player's persistent NBT as HasMothFur, or clears it. The value is
 * encoded as one byte. The handler's work is queued with enqueueWork so the tag changes on the
 * main game thread and not on the network thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Ability: Syncs the moth fur flag into the receiving player's persistent data.
 */
public record SyncMothFurPacket(boolean hasMothFur) implements CustomPacketPayload {

    public static final Type<SyncMothFurPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sync_moth_fur")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncMothFurPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.hasMothFur());
            },
            buf -> {
                return new SyncMothFurPacket(buf.readBoolean());
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncMothFurPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player == null) return;

            // Only true is ever stored, and false deletes the key. Code that reads the tag
            // therefore sees either true or an absent key, which getBoolean reports as false.
            if (packet.hasMothFur()) {
                player.getPersistentData().putBoolean("HasMothFur", true);
            } else {
                player.getPersistentData().remove("HasMothFur");
            }
        });
    }
}
