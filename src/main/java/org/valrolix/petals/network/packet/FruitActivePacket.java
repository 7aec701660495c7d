/*
 * Carries one boolean to the client and copies it into the static clientActive flag of both
 * FruitOfCorruptionSkill and PerfectFruitOfCorruptionSkill. The two flags always receive the same
 * value, so client code that reads either one sees the last state the server sent.
 */
package org.valrolix.petals.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.FruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectFruitOfCorruptionSkill;

public record FruitActivePacket(boolean active) implements CustomPacketPayload {

    public static final Type<FruitActivePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "fruit_active")
    );

    /**
     * StreamCodec.composite encodes the single field with ByteBufCodecs.BOOL, and
     * FruitActivePacket::new rebuilds the record from it.
     */
    public static final StreamCodec<ByteBuf, FruitActivePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, FruitActivePacket::active,
            FruitActivePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FruitActivePacket packet, IPayloadContext ctx) {
        // Both writes happen on the main thread through enqueueWork, not on the network thread.
        ctx.enqueueWork(() -> {
            FruitOfCorruptionSkill.clientActive = packet.active();
            PerfectFruitOfCorruptionSkill.clientActive = packet.active();
        });
    }
}
