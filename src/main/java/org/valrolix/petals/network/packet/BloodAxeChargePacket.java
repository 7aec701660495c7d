/*
 * Sends a charge adjustment amount from the client to the server, which applies it to the sender's
 * blood axe instance through BloodAxeHelper. The handler drops the request unless the sender is a
 * server player, has a chargeable mode selected and has an instance that can be found. How the
 * delta is scaled or limited is decided by adjustChargePercent.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.bloodaxe.BloodAxeHelper;

public record BloodAxeChargePacket(double delta) implements CustomPacketPayload {

    public static final Type<BloodAxeChargePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "blood_axe_charge")
    );

    /**
     * The delta travels as a single double, so the value the client computed reaches the server at
     * full double precision.
     */
    public static final StreamCodec<FriendlyByteBuf, BloodAxeChargePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeDouble(pkt.delta()),
            buf -> new BloodAxeChargePacket(buf.readDouble())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BloodAxeChargePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            // The pattern test also rejects a null player, because instanceof is false for null.
            if (!(contextPlayer instanceof ServerPlayer player)) {
                return;
            }
            if (!BloodAxeHelper.hasChargeableModeSelected(player)) {
                return;
            }
            BloodAxeHelper.findInstance(player).ifPresent(instance ->
                    BloodAxeHelper.adjustChargePercent(instance, player, packet.delta())
            );
        });
    }
}
