/*
 * Removes one marked entity, named by UUID, from the player's HariseDoralConfigData while the
 * player has an EnigmaVorherrschaftMenu open. Unlike the helper toggle, it does not require
 * isPerfect. After the removal it sends two updates: the marked-entity sync from EnigmaMenuHelper,
 * then an EnigmaVorherrschaftSyncPacket with freshly resolved rows.
 */
package org.valrolix.petals.network.packet;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;

public record EnigmaUnmarkPacket(UUID targetUuid) implements CustomPacketPayload {

    public static final Type<EnigmaUnmarkPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_unmark")
    );

    public static final StreamCodec<FriendlyByteBuf, EnigmaUnmarkPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUUID(pkt.targetUuid()),
                    buf -> new EnigmaUnmarkPacket(buf.readUUID())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaUnmarkPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // With any other container open, nothing is removed and nothing is sent.
            if (!(player.containerMenu instanceof EnigmaVorherrschaftMenu)) return;

            // The removal happens before both syncs, so each of them reads the updated data.
            HariseDoralConfigData.getFrom(player).removeMarkedEntity(packet.targetUuid());
            EnigmaMenuHelper.sendMarkedEntitiesSync(player);
            // This second message carries the resolved rows that the open screen consumes through
            // EnigmaVorherrschaftSyncPacket's handler.
            PetalsNetworkHandler.sendToPlayer(
                    new EnigmaVorherrschaftSyncPacket(EnigmaMenuHelper.resolveRows(player)),
                    player
            );
        });
    }
}
