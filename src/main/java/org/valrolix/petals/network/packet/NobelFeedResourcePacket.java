/*
 * Handles an empty request to feed the item in the Nobel casing menu's feed slot as a material.
 * Unlike the core request, any NobelCasingMenu qualifies; the menu's isPerfect value is passed to
 * isRecognizedMaterial and feedMaterial instead. The handler looks up the player's skill instance
 * with findInstance and hands it to feedMaterial. It then sends a NobelCasingSyncPacket built by
 * resync.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.menu.NobelCasingMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.nobel.NobelCasingHelper;

public record NobelFeedResourcePacket() implements CustomPacketPayload {

    public static final Type<NobelFeedResourcePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_feed_resource")
    );

    public static final StreamCodec<FriendlyByteBuf, NobelFeedResourcePacket> STREAM_CODEC =
            StreamCodec.unit(new NobelFeedResourcePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NobelFeedResourcePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            AbstractContainerMenu currentMenu = player.containerMenu;
            if (!(currentMenu instanceof NobelCasingMenu menu)) {
                return;
            }

            ItemStack feedItem = menu.getFeedItem();
            // Recognition is checked with the same isPerfect value that feedMaterial later
            // receives, so the check and the feed agree on which menu variant applies.
            if (feedItem.isEmpty() || !NobelCasingHelper.isRecognizedMaterial(feedItem, menu.isPerfect())) {
                return;
            }

            // The skill instance is looked up on each request rather than kept, so it reflects
            // what the player has at that moment.
            ManasSkillInstance instance = NobelCasingHelper.findInstance(player);
            NobelCasingHelper.feedMaterial(player, feedItem, instance, menu.isPerfect());
            // The snapshot is built from the menu after feeding, so the client screen sees the
            // updated values.
            PetalsNetworkHandler.sendToPlayer(
                    new NobelCasingSyncPacket(NobelCasingHelper.resync(player, menu)),
                    player
            );
        });
    }
}
