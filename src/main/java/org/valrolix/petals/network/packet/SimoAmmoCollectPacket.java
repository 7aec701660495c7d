/*
 * Empty server-bound trigger: receiving it makes the server run magazine collection for the
 * sending player. The codec writes nothing and decodes a fresh empty record, so only the type id
 * identifies the request.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.simo.SimoAmmoHelper;

public record SimoAmmoCollectPacket() implements CustomPacketPayload {

    public static final Type<SimoAmmoCollectPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "simo_ammo_collect"));

    public static final StreamCodec<FriendlyByteBuf, SimoAmmoCollectPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> {}, buf -> new SimoAmmoCollectPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * The call runs on the main thread through enqueueWork, and the ServerPlayer check makes the
     * handler do nothing when the context player is not a server-side player.
     */
    public static void handle(SimoAmmoCollectPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                SimoAmmoHelper.collectMagazine(sp);
            }
        });
    }
}
