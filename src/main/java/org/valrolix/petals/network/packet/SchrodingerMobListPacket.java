/*
 * Carries a list of entity id strings from the server to the client for the selector screen. The
 * list is written as a count followed by each id. The client passes it to the open
 * SchrodingerSelectorScreen, or drops it if another screen is showing.
 */
package org.valrolix.petals.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.screen.SchrodingerSelectorScreen;

public record SchrodingerMobListPacket(List<String> entityIds)
        implements CustomPacketPayload {

    public static final Type<SchrodingerMobListPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix",
                    "schrodinger_mob_list"));

    public static final StreamCodec<FriendlyByteBuf, SchrodingerMobListPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        // The count comes first so the reader knows how many strings follow and
                        // can size its list. The reader takes the ids in the same order they were
                        // written.
                        buf.writeVarInt(pkt.entityIds().size());
                        for (String id : pkt.entityIds()) buf.writeUtf(id);
                    },
                    buf -> {
                        int size = buf.readVarInt();
                        List<String> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) list.add(buf.readUtf());
                        return new SchrodingerMobListPacket(list);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SchrodingerMobListPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Screen current = Minecraft.getInstance().screen;
            // With no selector screen open, the list is not saved anywhere, so a later screen will
            // not see it.
            if (current instanceof SchrodingerSelectorScreen screen) {
                screen.onMobListReceived(packet.entityIds());
            }
        });
    }
}
