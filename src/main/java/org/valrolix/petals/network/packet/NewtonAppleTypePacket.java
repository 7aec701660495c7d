/*
 * Carries an integer apple type to the client, and the handler stores it in NewtonAppleOverlay's
 * static fields. Each arrival also sets visible to true; nothing in this handler sets it back to
 * false.
 */
package org.valrolix.petals.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.event.NewtonAppleOverlay;

public record NewtonAppleTypePacket(int appleType) implements CustomPacketPayload {

    public static final Type<NewtonAppleTypePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "newton_apple_type")
    );

    /**
     * VAR_INT uses fewer bytes for small values, and any int passes through with no range check
     * here.
     */
    public static final StreamCodec<ByteBuf, NewtonAppleTypePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, NewtonAppleTypePacket::appleType,
            NewtonAppleTypePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NewtonAppleTypePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Both fields change together on the main thread through enqueueWork.
            NewtonAppleOverlay.clientAppleType = packet.appleType();
            NewtonAppleOverlay.visible = true;
        });
    }
}
