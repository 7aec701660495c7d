/*
 * Mirrors one boolean flag into the player's persistent NBT under HasChickenWings. The flag
 * travels as a single byte. The handler queues the change with enqueueWork so it runs on the main
 * game thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Ability: Syncs the chicken wings flag into the receiving player's persistent data.
 */
public record SyncChickenWingsPacket(boolean hasChickenWings) implements CustomPacketPayload {

    public static final Type<SyncChickenWingsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sync_chicken_wings")
    );

    /**
     * The writer and reader must stay in step. The whole payload is one boolean, so any added
     * field has to be written and read in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncChickenWingsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.hasChickenWings());
            },
            buf -> {
                return new SyncChickenWingsPacket(buf.readBoolean());
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncChickenWingsPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player == null) return;

            // True stores the key and false removes it entirely, so a missing key means the flag
            // is off. Duplicate packets are harmless because both branches give the same result
            // when repeated.
            if (packet.hasChickenWings()) {
                player.getPersistentData().putBoolean("HasChickenWings", true);
            } else {
                player.getPersistentData().remove("HasChickenWings");
            }
        });
    }
}
