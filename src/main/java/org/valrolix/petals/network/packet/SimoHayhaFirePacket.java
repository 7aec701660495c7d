/*
 * Empty client-to-server request. All firing data comes from the server's view of the player, so
 * the packet itself carries nothing to validate.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.item.custom.SimoHayhaRifleItem;

/**
 * Client → Server: fire the Hayha rifle.
 * The server fires the shot from the stack in getUsedItemHand(), and only
 * while the player is using that item.
 */
public record SimoHayhaFirePacket() implements CustomPacketPayload {

    public static final Type<SimoHayhaFirePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "simo_hayha_fire"));

    public static final StreamCodec<FriendlyByteBuf, SimoHayhaFirePacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> {}, buf -> new SimoHayhaFirePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SimoHayhaFirePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // Each guard returns early: a player who is no longer using an item, or whose hand in
            // use holds something other than the rifle, gets no shot.
            if (!sp.isUsingItem()) return;

            InteractionHand hand = sp.getUsedItemHand();
            // The stack is taken from the hand in use rather than the main hand, so a rifle held
            // in the off hand also fires.
            ItemStack stack = sp.getItemInHand(hand);
            if (!(stack.getItem() instanceof SimoHayhaRifleItem)) return;

            SimoHayhaRifleItem.fire(sp, stack);
        });
    }
}
