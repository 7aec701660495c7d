/*
 * Server-to-client snapshot of ammo state: active type id, magazine count, a perfect flag and an
 * element name. The handler turns the strings back into AmmoType and Element values. It pushes
 * them into the player's SimoAmmoMenu if that menu is the current one, then tells an open
 * SimoAmmoScreen to refresh. Menu and screen are checked separately, so either may be updated
 * without the other.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.tensura.ability.magic.Element;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.client.screen.SimoAmmoScreen;
import org.valrolix.petals.menu.SimoAmmoMenu;
import org.valrolix.petals.simo.AmmoType;

public record SimoAmmoSyncPacket(String activeTypeId, int magazineCount, boolean perfect, String activeElement) implements CustomPacketPayload {

    public static final Type<SimoAmmoSyncPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "simo_ammo_sync"));

    /**
     * The encoding order is string, varint, boolean, string, and decoding must follow it exactly.
     * The varint keeps small counts such as 3 to a single byte.
     */
    public static final StreamCodec<FriendlyByteBuf, SimoAmmoSyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeUtf(pkt.activeTypeId());
                        buf.writeVarInt(pkt.magazineCount());
                        buf.writeBoolean(pkt.perfect());
                        buf.writeUtf(pkt.activeElement());
                    },
                    buf -> new SimoAmmoSyncPacket(buf.readUtf(), buf.readVarInt(), buf.readBoolean(), buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SimoAmmoSyncPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The element name is parsed before the menu check, so it is resolved even when no
            // SimoAmmoMenu is open.
            Element element = Element.valueOf(packet.activeElement());
            // Update the open SimoAmmoMenu
            if (Minecraft.getInstance().player != null) {
                AbstractContainerMenu currentMenu = Minecraft.getInstance().player.containerMenu;
                if (currentMenu instanceof SimoAmmoMenu clientMenu) {
                    clientMenu.updateFrom(AmmoType.byId(packet.activeTypeId()), packet.magazineCount(), packet.perfect(), element);
                }
            }
            // Notify the open SimoAmmoScreen directly
            Screen currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof SimoAmmoScreen simoScreen) {
                simoScreen.onSynced();
            }
        });
    }
}
