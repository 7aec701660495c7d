/*
 * Sends the server's steeps state (current count, maximum and selected) to the client, where the
 * handler stores it through WalkerClientData.updateSteeps.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.walker.WalkerClientData;

public record WalkerSteepsSyncPacket(int steeps, int maxSteeps, int selected) implements CustomPacketPayload {
    public static final Type<WalkerSteepsSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "walker_steeps_sync"));

    public static final StreamCodec<FriendlyByteBuf, WalkerSteepsSyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        // The three values are written as VarInts in the order steeps, maxSteeps,
                        // selected. The decoder reads them back in that order because Java
                        // evaluates constructor arguments left to right.
                        buf.writeVarInt(pkt.steeps());
                        buf.writeVarInt(pkt.maxSteeps());
                        buf.writeVarInt(pkt.selected());
                    },
                    buf -> new WalkerSteepsSyncPacket(buf.readVarInt(), buf.readVarInt(), buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WalkerSteepsSyncPacket packet, IPayloadContext ctx) {
        // enqueueWork defers the store until the client main thread runs it, so WalkerClientData
        // is not written from the network thread.
        ctx.enqueueWork(() -> WalkerClientData.updateSteeps(packet.steeps(), packet.maxSteeps(), packet.selected()));
    }
}
