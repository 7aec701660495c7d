/*
 * Carries the loot entries for one entity from the server to the client, as item id and base
 * percent pairs. On the client, the selector screen receives both the entity id and the list, so
 * it can tell which mob the loot belongs to. If that screen is not open, the data is dropped.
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
import org.valrolix.petals.schrodinger.ItemChance;

public record SchrodingerMobLootPacket(String entityId, List<ItemChance> items)
        implements CustomPacketPayload {

    public static final Type<SchrodingerMobLootPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix",
                    "schrodinger_mob_loot"));

    public static final StreamCodec<FriendlyByteBuf, SchrodingerMobLootPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        // The wire order is entity id, then the entry count, then each id and
                        // percent pair. The reader follows exactly this order, so the two sides
                        // must change together.
                        buf.writeUtf(pkt.entityId());
                        buf.writeVarInt(pkt.items().size());
                        for (ItemChance ic : pkt.items()) {
                            buf.writeUtf(ic.itemId());
                            buf.writeFloat(ic.basePercent());
                        }
                    },
                    buf -> {
                        String entityId = buf.readUtf();
                        int size = buf.readVarInt();
                        List<ItemChance> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            // Arguments are evaluated left to right, so each entry's string is
                            // read before its float.
                            list.add(new ItemChance(buf.readUtf(), buf.readFloat()));
                        }
                        return new SchrodingerMobLootPacket(entityId, list);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SchrodingerMobLootPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Screen current = Minecraft.getInstance().screen;
            if (current instanceof SchrodingerSelectorScreen screen) {
                // The entity id is passed along with the items, so the screen can match the reply
                // to the mob whose loot it asked for.
                screen.onMobLootReceived(packet.entityId(), packet.items());
            }
        });
    }
}
