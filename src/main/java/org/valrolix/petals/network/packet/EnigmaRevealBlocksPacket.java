/*
 * Sends the client a list of block positions to reveal, each tagged with the id of the level it
 * belongs to. The handler passes them to EnigmaRevealBlockRenderer.setRevealed with the client
 * Minecraft instance. The codec writes a VarInt count, then each entry as a resource location
 * followed by a block position.
 */
package org.valrolix.petals.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.renderer.EnigmaRevealBlockRenderer;

public record EnigmaRevealBlocksPacket(List<Entry> entries) implements CustomPacketPayload {
    /**
     * Pairing each position with a level id keeps the same coordinates in two different levels as
     * separate entries.
     */
    public record Entry(ResourceLocation levelId, BlockPos pos) {
    }

    public static final Type<EnigmaRevealBlocksPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_reveal_blocks"));

    public static final StreamCodec<FriendlyByteBuf, EnigmaRevealBlocksPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                // Each entry is written as the level id first, then the position; the decoder
                // below must read them back in this order.
                buf.writeVarInt(pkt.entries().size());
                for (Entry entry : pkt.entries()) {
                    buf.writeResourceLocation(entry.levelId());
                    buf.writeBlockPos(entry.pos());
                }
            },
            buf -> {
                int count = buf.readVarInt();
                List<Entry> entries = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    // Java evaluates constructor arguments left to right, so the resource location
                    // is read before the position, matching the encoder.
                    entries.add(new Entry(buf.readResourceLocation(), buf.readBlockPos()));
                }
                return new EnigmaRevealBlocksPacket(entries);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaRevealBlocksPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> EnigmaRevealBlockRenderer.setRevealed(packet.entries(), Minecraft.getInstance()));
    }
}
