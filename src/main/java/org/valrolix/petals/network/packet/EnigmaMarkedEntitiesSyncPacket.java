/*
 * Sends the client the list of marked entity UUIDs. The handler passes the list to
 * EnigmaMarkedEntityRenderer.setMarked together with the client Minecraft instance. The codec
 * writes a count followed by that many UUIDs.
 */
package org.valrolix.petals.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.renderer.EnigmaMarkedEntityRenderer;

public record EnigmaMarkedEntitiesSyncPacket(List<UUID> markedUuids) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<EnigmaMarkedEntitiesSyncPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_marked_entities_sync"));

    public static final StreamCodec<FriendlyByteBuf, EnigmaMarkedEntitiesSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                // The count is a VarInt prefix. For example, three marked entities produce a
                // one-byte count followed by three 16-byte UUIDs, and an empty list is a single
                // zero byte.
                buf.writeVarInt(pkt.markedUuids().size());
                for (UUID uuid : pkt.markedUuids())
                    buf.writeUUID(uuid);
            },
            buf -> {
                int count = buf.readVarInt();
                // The decoder reads exactly count UUIDs into a list pre-sized to that count, so
                // this layout must match the encoder.
                List<UUID> uuids = new ArrayList<>(count);
                for (int i = 0; i < count; i++)
                    uuids.add(buf.readUUID());
                return new EnigmaMarkedEntitiesSyncPacket(uuids);
            }
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaMarkedEntitiesSyncPacket packet, IPayloadContext ctx) {
        // Minecraft.getInstance is client-side code, so this handler is meant to run on the
        // receiving client.
        ctx.enqueueWork(() -> EnigmaMarkedEntityRenderer.setMarked(packet.markedUuids(), Minecraft.getInstance()));
    }
}
