/*
 * Lets the client toggle one item in the player's fishing-loot picks on the server. The change
 * goes ahead only if SchrodingerAccess returns data for the player. An id already in the picks is
 * removed; otherwise it is added if fewer than three picks exist and the id names a real item. The
 * server then always sends back the current pick list, even when nothing changed, so the client
 * shows what was actually stored.
 */
package org.valrolix.petals.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;

/**
 * Paquete cliente → servidor: el jugador alterna un item en el panel de loot de pesca.
 * Si el item ya esta en sus picks, lo quita; si no, lo agrega (hasta 3 items).
 */
public record SchrodingerFishingPickTogglePacket(String itemId) implements CustomPacketPayload {

    public static final Type<SchrodingerFishingPickTogglePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix",
                    "schrodinger_fishing_pick_toggle"));

    public static final StreamCodec<FriendlyByteBuf, SchrodingerFishingPickTogglePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUtf(pkt.itemId()),
                    buf -> new SchrodingerFishingPickTogglePacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SchrodingerFishingPickTogglePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
            if (accessOpt.isEmpty()) return;

            SchrodingerConfigData data = accessOpt.get().data;
            // The stored picks are copied into a new list, which is edited and then written back
            // with setPicks.
            List<String> picks = new ArrayList<>(data.getPicks(SchrodingerCategory.FISHING_LOOT));

            // Removal skips the item check, so an id that no longer resolves can still be cleared.
            // When the list already holds three picks, a new id is ignored, but the list is still
            // synced back.
            if (picks.contains(packet.itemId())) {
                picks.remove(packet.itemId());
                data.setPicks(SchrodingerCategory.FISHING_LOOT, picks);
            } else if (picks.size() < 3 && isValidItem(packet.itemId())) {
                picks.add(packet.itemId());
                data.setPicks(SchrodingerCategory.FISHING_LOOT, picks);
            }

            // Sincronizar de vuelta al cliente
            PetalsNetworkHandler.sendToPlayer(
                    new SchrodingerPicksSyncPacket(
                            data.getPicks(SchrodingerCategory.FISHING_LOOT)),
                    player);
        });
    }

    /**
     * tryParse returns null for a string that is not a valid resource location. A well-formed but
     * unknown id falls back to the item registry's default, air, so it is rejected as well.
     */
    private static boolean isValidItem(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return false;
        Item item = BuiltInRegistries.ITEM.get(rl);
        return item != Items.AIR;
    }
}
