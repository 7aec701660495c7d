/*
 * Pushes the walker step counter, its maximum, a visibility flag and an optional marked target
 * UUID to the client, which passes them to WalkerClientData.update on the main thread. The encoder
 * writes the fields in a fixed order, and the decoder must read them in exactly that order.
 */
package org.valrolix.petals.network.packet;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.walker.WalkerClientData;

public record WalkerStepsSyncPacket(
        int steps,
        int maxSteps,
        boolean visible,
        UUID markedTarget
) implements CustomPacketPayload {

    public static final Type<WalkerStepsSyncPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("valrolix", "walker_steps_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, WalkerStepsSyncPacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, pkt) -> {
                buf.writeVarInt(pkt.steps());
                buf.writeVarInt(pkt.maxSteps());
                buf.writeBoolean(pkt.visible());
                // A presence boolean comes before the UUID because the target may be null. With no
                // target the packet ends after the two booleans, and the decoder reads a UUID only
                // when the flag is true, rebuilding null otherwise.
                buf.writeBoolean(pkt.markedTarget() != null);
                if (pkt.markedTarget() != null) {
                    buf.writeUUID(pkt.markedTarget());
                }
            },
            buf -> {
                // The reads go into locals one by one so they follow the write order exactly:
                // steps, maxSteps, visible, then the optional UUID.
                int steps = buf.readVarInt();
                int maxSteps = buf.readVarInt();
                boolean visible = buf.readBoolean();
                UUID markedTarget = buf.readBoolean() ? buf.readUUID() : null;
                return new WalkerStepsSyncPacket(steps, maxSteps, visible, markedTarget);
            }
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WalkerStepsSyncPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> WalkerClientData.update(
                packet.steps(), packet.maxSteps(), packet.visible(), packet.markedTarget()));
    }
}
