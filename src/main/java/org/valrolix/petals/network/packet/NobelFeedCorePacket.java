/*
 * Handles an empty request to feed the item in the Nobel casing menu's core slot into the core. It
 * requires the player to have a NobelCasingMenu open that reports isPerfect. It also requires the
 * core item to be non-empty and accepted by NobelCasingHelper.isCoreFuelMaterial. When both checks
 * pass, NobelCasingHelper.feedCore runs and a NobelCasingSyncPacket built by resync goes back to
 * the player.
 */
package org.valrolix.petals.network.packet;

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

public record NobelFeedCorePacket() implements CustomPacketPayload {

    public static final Type<NobelFeedCorePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_feed_core")
    );

    /**
     * StreamCodec.unit writes no bytes and always decodes to the same instance, which works
     * because the record has no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, NobelFeedCorePacket> STREAM_CODEC =
            StreamCodec.unit(new NobelFeedCorePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NobelFeedCorePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            AbstractContainerMenu currentMenu = player.containerMenu;
            if (!(currentMenu instanceof NobelCasingMenu menu) || !menu.isPerfect()) {
                return;
            }

            ItemStack coreItem = menu.getCoreItem();
            // isEmpty is tested first, so an empty slot is rejected before the fuel check runs.
            if (coreItem.isEmpty() || !NobelCasingHelper.isCoreFuelMaterial(coreItem)) {
                return;
            }

            NobelCasingHelper.feedCore(player, coreItem);
            // The snapshot is built after feedCore, so it reflects the state after feeding.
            PetalsNetworkHandler.sendToPlayer(
                    new NobelCasingSyncPacket(NobelCasingHelper.resync(player, menu)),
                    player
            );
        });
    }
}
