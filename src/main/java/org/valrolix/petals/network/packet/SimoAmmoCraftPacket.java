/*
 * Empty server-bound request: receiving it makes the server call SimoAmmoHelper.craftOne for the
 * sending player. Nothing is encoded, so repeated sends are indistinguishable, and each one
 * triggers a separate call.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.simo.SimoAmmoHelper;

public record SimoAmmoCraftPacket() implements CustomPacketPayload {

    public static final Type<SimoAmmoCraftPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "simo_ammo_craft"));

    public static final StreamCodec<FriendlyByteBuf, SimoAmmoCraftPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> {}, buf -> new SimoAmmoCraftPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * The call is deferred to the main thread, and any context player that is not a ServerPlayer
     * is ignored.
     */
    public static void handle(SimoAmmoCraftPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                SimoAmmoHelper.craftOne(sp);
            }
        });
    }
}
