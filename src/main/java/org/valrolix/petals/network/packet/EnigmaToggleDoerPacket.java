/*
 * Toggles whether an entity, identified by UUID, is an active doer in the sender's
 * HariseDoralConfigData, then sends the refreshed rows back in an EnigmaVorherrschaftSyncPacket.
 * The server acts only while the sender has an open EnigmaVorherrschaftMenu that reports
 * isPerfect. The client supplies only the UUID; the new state is derived from the stored one.
 */
package org.valrolix.petals.network.packet;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;

public record EnigmaToggleDoerPacket(UUID targetUuid) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EnigmaToggleDoerPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_toggle_doer"));

    public static final StreamCodec<FriendlyByteBuf, EnigmaToggleDoerPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUUID(pkt.targetUuid()),
            buf -> new EnigmaToggleDoerPacket(buf.readUUID())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaToggleDoerPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            AbstractContainerMenu openMenu = player.containerMenu;
            // Both conditions must hold, so an open menu that is not perfect rejects the toggle
            // just like any other screen.
            if (!(openMenu instanceof EnigmaVorherrschaftMenu menu) || !menu.isPerfect()) return;
            HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);
            // The new state is the inverse of current membership: a UUID already in the active set
            // becomes inactive, and an absent one becomes active. Two identical packets therefore
            // cancel out.
            boolean nowActive = !data.getActiveDoers().contains(packet.targetUuid());
            data.setDoerActive(packet.targetUuid(), nowActive);
            // Resending the resolved rows after every toggle keeps the client menu in step with
            // the stored set; the rows go only to the sender.
            PetalsNetworkHandler.sendToPlayer(
                    new EnigmaVorherrschaftSyncPacket(EnigmaMenuHelper.resolveRows(player)), player);
        });
    }
}
