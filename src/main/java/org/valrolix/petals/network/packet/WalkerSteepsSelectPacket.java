/*
 * Carries a signed amount from client to server that changes the selected steeps count of the
 * player's walker skill. The double is written and read unchanged. On the main thread the handler
 * passes the delta to WalkerHelper.adjustSelectedSteeps, but only when WalkerHelper.findInstance
 * returns an instance for the player.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.walker.WalkerHelper;

public record WalkerSteepsSelectPacket(double delta) implements CustomPacketPayload {
    public static final Type<WalkerSteepsSelectPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "walker_steeps_select"));

    public static final StreamCodec<FriendlyByteBuf, WalkerSteepsSelectPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeDouble(pkt.delta()),
                    buf -> new WalkerSteepsSelectPacket(buf.readDouble())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WalkerSteepsSelectPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            // The pattern match rejects a null player and binds the cast in one step, so a player
            // that is not a ServerPlayer never reaches the helper.
            if (!(contextPlayer instanceof ServerPlayer player)) {
                return;
            }
            WalkerHelper.findInstance(player)
                    .ifPresent(instance -> WalkerHelper.adjustSelectedSteeps(player, instance, packet.delta()));
        });
    }
}
