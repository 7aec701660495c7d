/*
 * Stops a player from throwing away the hammer or shield they own. The toss is cancelled, the item
 * entity that was already spawned is removed, and the hammer is reverted through PeterHelper.
 */
package org.valrolix.petals.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;

import org.valrolix.petals.item.custom.GrandSilverHammerItem;
import org.valrolix.petals.item.custom.GrandSilverShieldItem;
import org.valrolix.petals.peter.PeterHelper;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME)
public class PeterTossHandler {

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemEntity itemEntity = event.getEntity();
        ItemStack stack = itemEntity.getItem();
        Player player = event.getPlayer();

        // Check if the tossed item is Peter's own Hammer or Shield
        boolean isOwnHammerOrShield =
                (stack.getItem() instanceof GrandSilverHammerItem && GrandSilverHammerItem.isOwnedBy(stack, player))
                || (stack.getItem() instanceof GrandSilverShieldItem && player.getUUID().equals(GrandSilverShieldItem.getOwner(stack)));

        if (!isOwnHammerOrShield) return;

        // For a client-side player nothing is cancelled; revertHammer needs a ServerPlayer.
        if (player instanceof ServerPlayer serverPlayer) {
            // Cancel the toss, remove the dropped entity and revert the hammer
            event.setCanceled(true);
            itemEntity.discard();
            // Runs for a shield toss as well as a hammer toss.
            PeterHelper.revertHammer(serverPlayer);
        }
    }
}
