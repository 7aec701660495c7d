/*
 * Flips whether one entity, named by UUID, counts as an active helper in the player's
 * HariseDoralConfigData, then sends the refreshed rows back to the same player. The UUID is the
 * only payload field, and STREAM_CODEC writes and reads it. The work runs inside enqueueWork and
 * is skipped unless the player's open container is an EnigmaVorherrschaftMenu that reports
 * isPerfect. The order is fixed: check the menu, change the data, then build an
 * EnigmaVorherrschaftSyncPacket from EnigmaMenuHelper.resolveRows.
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

public record EnigmaToggleHelperPacket(UUID targetUuid) implements CustomPacketPayload {

    /**
     * Channel id that type() returns, so the network layer can route incoming payloads to this
     * record.
     */
    public static final Type<EnigmaToggleHelperPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_toggle_helper")
    );

    public static final StreamCodec<FriendlyByteBuf, EnigmaToggleHelperPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUUID(pkt.targetUuid()),
                    buf -> new EnigmaToggleHelperPacket(buf.readUUID())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaToggleHelperPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            AbstractContainerMenu currentMenu = player.containerMenu;
            // A player without the perfect menu open gets no change and no resync.
            if (!(currentMenu instanceof EnigmaVorherrschaftMenu menu) || !menu.isPerfect()) {
                return;
            }

            HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);
            // The new state is the inverse of current membership. A UUID already in
            // getActiveHelpers becomes inactive and any other UUID becomes active, so sending the
            // same packet twice restores the original state.
            boolean nowActive = !data.getActiveHelpers().contains(packet.targetUuid());
            data.setHelperActive(packet.targetUuid(), nowActive);

            // Resync so the Screen reflects the change.
            PetalsNetworkHandler.sendToPlayer(
                    new EnigmaVorherrschaftSyncPacket(EnigmaMenuHelper.resolveRows(player)),
                    player
            );
        });
    }
}
