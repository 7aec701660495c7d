/*
 * Carries the server's pick list to the client and hands it to the picker screen that is open. The
 * codec writes a VarInt count and then each id as a UTF string, and the decoder reads them back in
 * the same order.
 */
package org.valrolix.petals.network.packet;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server -> client payload carrying the current pick list for the open Schrodinger screen. */
public record SchrodingerPicksSyncPacket(List<String> picks) implements CustomPacketPayload {
    public static final Type<SchrodingerPicksSyncPacket> TYPE = new Type<>(
        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_picks_sync"));

    public static final StreamCodec<FriendlyByteBuf, SchrodingerPicksSyncPacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, pkt) -> {
                buf.writeVarInt(pkt.picks.size());
                for (String id : pkt.picks) buf.writeUtf(id);
            },
            buf -> {
                // The count read from the wire is also used as the list's initial capacity.
                int size = buf.readVarInt();
                List<String> list = new java.util.ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(buf.readUtf());
                return new SchrodingerPicksSyncPacket(list);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SchrodingerPicksSyncPacket packet, IPayloadContext ctx) {
        // Queued work runs on the client thread, where reading Minecraft's current screen is
        // expected.
        ctx.enqueueWork(() -> {
            // Forward to whatever Schrodinger picker is currently open.
            net.minecraft.client.gui.screens.Screen screen = net.minecraft.client.Minecraft.getInstance().screen;
            if (screen instanceof org.valrolix.petals.client.screen.SchrodingerEnchantScreen ench) {
                ench.onPicksSynced(packet.picks);
            } else if (screen instanceof org.valrolix.petals.client.screen.SchrodingerSelectorScreen sel) {
                sel.onFishingPicksSynced(packet.picks);
            }
        });
    }
}
