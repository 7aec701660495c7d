/*
 * Makes the sending player fire a JapaneseRifle. The payload is empty, so the server decides
 * everything from the player's own state. The player must be in the middle of using an item, and
 * the stack in the hand being used must be a JapaneseRifle.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.item.custom.JapaneseRifle;

public record JapaneseRifleFirePacket() implements CustomPacketPayload {

    public static final Type<JapaneseRifleFirePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "japanese_rifle_fire")
    );

    /**
     * Encoding writes nothing and decoding builds a new empty record, so the packet's only meaning
     * is that it arrived.
     */
    public static final StreamCodec<FriendlyByteBuf, JapaneseRifleFirePacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> {}, buf -> new JapaneseRifleFirePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(JapaneseRifleFirePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player rawPlayer = ctx.player();
            // The instanceof pattern rejects a null player and any non-server player without
            // risking a cast exception.
            if (!(rawPlayer instanceof ServerPlayer player)) return;

            // isUsingItem ties firing to an active use, and getUsedItemHand then picks the hand. A
            // rifle held only in the other hand is therefore not fired.
            if (!player.isUsingItem()) return;
            InteractionHand hand = player.getUsedItemHand();
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof JapaneseRifle)) return;

            JapaneseRifle.fire(player, stack);
        });
    }
}
