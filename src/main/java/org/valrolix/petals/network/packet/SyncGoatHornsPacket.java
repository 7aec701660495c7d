/*
 * Copies one boolean into the player's persistent NBT as HasGoatHorns. The codec uses fully
 * qualified names in place of imports and encodes only that boolean. Handling is deferred through
 * enqueueWork so the tag is edited on the main game thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Ability: Syncs the goat horns flag into the receiving player's persistent data.
 */
public record SyncGoatHornsPacket(boolean hasGoatHorns) implements CustomPacketPayload {

    public static final Type<SyncGoatHornsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sync_goat_horns")
    );

    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.FriendlyByteBuf, SyncGoatHornsPacket> STREAM_CODEC = net.minecraft.network.codec.StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.hasGoatHorns());
            },
            buf -> {
                return new SyncGoatHornsPacket(buf.readBoolean());
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncGoatHornsPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // No player in the context means there is nothing to update, so the packet is dropped.
            if (player == null) return;

            // Turning the flag off removes the key rather than writing false. A getBoolean lookup
            // then reads false, and removing an absent key does nothing.
            if (packet.hasGoatHorns()) {
                player.getPersistentData().putBoolean("HasGoatHorns", true);
            } else {
                player.getPersistentData().remove("HasGoatHorns");
            }
        });
    }
}
