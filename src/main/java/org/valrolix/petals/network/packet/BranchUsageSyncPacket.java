/*
 * Synchronises whether a player has used a branch by copying one boolean into the
 * BranchUsageCapability of the context player. The codec is built with StreamCodec.composite from
 * the vanilla BOOL codec, so it works on a plain ByteBuf rather than a FriendlyByteBuf.
 */
package org.valrolix.petals.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.capability.BranchUsageCapability;

public record BranchUsageSyncPacket(boolean hasUsedBranch) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<BranchUsageSyncPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "branch_usage_sync")
    );

    /**
     * composite uses the record accessor to encode and the canonical constructor to decode,
     * pairing both with the boolean codec.
     */
    public static final StreamCodec<ByteBuf, BranchUsageSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, BranchUsageSyncPacket::hasUsedBranch,
            BranchUsageSyncPacket::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BranchUsageSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player != null) {
                // If the player has no capability attached, the Optional is empty and the update
                // is skipped.
                BranchUsageCapability.getFrom(player).ifPresent(cap -> {
                    cap.setUsedBranch(packet.hasUsedBranch());
                });
            }
        });
    }
}
