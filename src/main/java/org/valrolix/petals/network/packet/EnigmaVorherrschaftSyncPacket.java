/*
 * Carries to the client the list of EnigmaMarkedRow entries that the server resolves for the
 * Enigma menu. EnigmaMarkedRow.writeList and readList define the wire format on both ends. On
 * arrival, the handler passes the rows to the open EnigmaVorherrschaftScreen. If another screen is
 * showing, or none, the rows are dropped rather than stored.
 */
package org.valrolix.petals.network.packet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.screen.EnigmaVorherrschaftScreen;
import org.valrolix.petals.harisedoral.EnigmaMarkedRow;

public record EnigmaVorherrschaftSyncPacket(List<EnigmaMarkedRow> rows) implements CustomPacketPayload {

    public static final Type<EnigmaVorherrschaftSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_vorherrschaft_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, EnigmaVorherrschaftSyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> EnigmaMarkedRow.writeList(buf, pkt.rows()),
                    buf -> new EnigmaVorherrschaftSyncPacket(EnigmaMarkedRow.readList(buf))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaVorherrschaftSyncPacket packet, IPayloadContext ctx) {
        // enqueueWork defers the task to the main thread, so the screen check and the onRowsSynced
        // call run there and not on the network thread.
        ctx.enqueueWork(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            if (!(currentScreen instanceof EnigmaVorherrschaftScreen screen)) return;
            screen.onRowsSynced(packet.rows());
        });
    }
}
