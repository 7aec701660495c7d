package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.peter.PeterHelper;

/**
 * C2S packet: carries a scroll delta for the selected piece count.
 */
public record PeterChargePacket(double delta) implements CustomPacketPayload {

    public static final Type<PeterChargePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "peter_charge")
    );

    public static final StreamCodec<FriendlyByteBuf, PeterChargePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeDouble(pkt.delta()),
                    buf -> new PeterChargePacket(buf.readDouble())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Applies the scroll delta via
     * {@link PeterHelper#adjustSelectedPieceCount} while hammer or attack mode is selected.
     * Enqueues to the main thread because it touches game state.
     */
    public static void handle(PeterChargePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // The pattern match rejects a null player and any non-server player, so nothing
            // happens in either case.
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            // The delta is passed on unchanged. A scroll that arrives while neither hammer nor
            // attack mode is selected is dropped.
            if (PeterHelper.hasHammerModeSelected(serverPlayer) || PeterHelper.hasAttackModeSelected(serverPlayer)) {
                PeterHelper.adjustSelectedPieceCount(serverPlayer, packet.delta());
            }
        });
    }
}
