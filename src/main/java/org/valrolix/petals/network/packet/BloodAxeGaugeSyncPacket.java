/*
 * Pushes three blood axe gauge values to the client: the stored amount, the cap and the charge
 * percent. The client handler passes them to BloodAxeClientData in a single update call on the
 * main thread.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.bloodaxe.BloodAxeClientData;

public record BloodAxeGaugeSyncPacket(double stored, double cap, double chargePercent)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BloodAxeGaugeSyncPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "blood_axe_gauge_sync"));

    /**
     * Encoder and decoder must keep the same order: stored, cap, chargePercent. The decoder
     * depends on Java evaluating constructor arguments left to right, so reordering either side
     * would silently swap values.
     */
    public static final StreamCodec<FriendlyByteBuf, BloodAxeGaugeSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeDouble(pkt.stored());
                buf.writeDouble(pkt.cap());
                buf.writeDouble(pkt.chargePercent());
            },
            buf -> new BloodAxeGaugeSyncPacket(buf.readDouble(), buf.readDouble(), buf.readDouble())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BloodAxeGaugeSyncPacket packet, IPayloadContext ctx) {
        // Nothing is validated here; whatever the server sent replaces the client's copy.
        ctx.enqueueWork(() -> BloodAxeClientData.update(packet.stored(), packet.cap(), packet.chargePercent()));
    }
}
