/*
 * Wraps a NobelCasingSnapshot for the client, serialized through the snapshot's own write method
 * and its static read method. The server-side feed handlers send it after they change state. On
 * the client, the handler forwards the snapshot to the open NobelCasingScreen through onSynced. If
 * that screen is not open when the packet is handled, the snapshot is discarded.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.screen.NobelCasingScreen;
import org.valrolix.petals.nobel.NobelCasingSnapshot;

public record NobelCasingSyncPacket(NobelCasingSnapshot snapshot) implements CustomPacketPayload {

    public static final Type<NobelCasingSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_casing_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, NobelCasingSyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> pkt.snapshot().write(buf),
                    buf -> new NobelCasingSyncPacket(NobelCasingSnapshot.read(buf))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NobelCasingSyncPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            // The pattern match also supplies the typed screen reference that the onSynced call
            // uses.
            if (!(currentScreen instanceof NobelCasingScreen screen)) return;
            screen.onSynced(packet.snapshot());
        });
    }
}
