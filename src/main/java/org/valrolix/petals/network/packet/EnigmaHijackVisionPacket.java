/*
 * Client request to start hijacking the vision of a living entity identified by UUID. The server
 * accepts it only while the sender has an EnigmaVorherrschaftMenu open and is not already
 * hijacking. It then resolves the UUID through EnigmaMenuHelper and passes the player and target
 * to EnigmaVisionHijackHandler.start.
 */
package org.valrolix.petals.network.packet;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.event.EnigmaVisionHijackHandler;
import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;

public record EnigmaHijackVisionPacket(UUID targetUuid) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EnigmaHijackVisionPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_hijack_vision"));

    public static final StreamCodec<FriendlyByteBuf, EnigmaHijackVisionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUUID(pkt.targetUuid()),
            buf -> new EnigmaHijackVisionPacket(buf.readUUID())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnigmaHijackVisionPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) 
                return;
            // Tying the request to the open menu means a packet sent while that screen is closed
            // is ignored.
            if (!(player.containerMenu instanceof EnigmaVorherrschaftMenu))
                return;
            // Checking this first keeps start from being called again while a hijack is already
            // running.
            if (EnigmaVisionHijackHandler.isHijacking(player))
                return;
            LivingEntity target = EnigmaMenuHelper.findLivingEntity(player, packet.targetUuid());
            // A UUID that cannot be resolved comes back null and is dropped, and a player cannot
            // pick themself as the target.
            if (target == null || target == player)
                return;
            EnigmaVisionHijackHandler.start(player, target);
        });
    }
}
