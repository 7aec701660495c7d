/*
 * Server-side handler for a field-less client request to feed the item in the open Nobel casing
 * menu to the active upgrade. The handler does its work on the main thread and only proceeds while
 * a perfect casing menu is open and holds a feed item. It then answers the sender with a casing
 * resync so the screen shows the result.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.menu.NobelCasingMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelCasingHelper;
import org.valrolix.petals.nobel.NobelModdingHelper;

/**
 * C2S: feeds the menu's feed item to the active upgrade.
 */
public record NobelFeedUpgradePacket() implements CustomPacketPayload {

    public static final Type<NobelFeedUpgradePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_feed_upgrade"));

    /**
     * The payload has no fields, so nothing is written to the buffer and decoding yields the
     * single shared instance.
     */
    public static final StreamCodec<FriendlyByteBuf, NobelFeedUpgradePacket> STREAM_CODEC =
            StreamCodec.unit(new NobelFeedUpgradePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NobelFeedUpgradePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // The request only counts while the player's current menu is a perfect casing menu;
            // otherwise it is dropped without a reply.
            if (!(player.containerMenu instanceof NobelCasingMenu menu) || !menu.isPerfect()) return;
            // The stack comes from the server's menu, not the packet, so the client only signals
            // intent.
            ItemStack feedStack = menu.getFeedItem();
            if (feedStack.isEmpty()) return;
            NobelCasingData data = NobelCasingData.getFrom(player);
            NobelModdingHelper.feedActiveUpgrade(player, data, feedStack);
            // The resync is sent after feeding so the client sees the updated upgrade state.
            PetalsNetworkHandler.sendToPlayer(
                    new NobelCasingSyncPacket(NobelCasingHelper.resync(player, menu)), player);
        });
    }
}
