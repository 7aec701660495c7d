package org.valrolix.petals.event;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Removes Japanese Rifles from the inventories of players who do not own them.
 * Also periodically sweeps for any loose rifles in the world and despawns them.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class JapaneseRifleGuardHandler {

    private static final int SWEEP_INTERVAL_TICKS = 20; // check every second

    /**
     * Sweep all ITEM entities for rifles and destroy them.
     * Rifles are never allowed to exist loose in the world.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Sweeps run when the server tick count is a multiple of 20, once a second at the normal
        // tick rate.
        if (event.getServer().getTickCount() % SWEEP_INTERVAL_TICKS != 0) return;

        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // Loose rifles are discarded regardless of owner, so a dropped rifle disappears
                // within a second.
                if (entity instanceof ItemEntity itemEntity) {
                    ItemStack stack = itemEntity.getItem();
                    if (isRifle(stack)) {
                        itemEntity.discard();
                    }
                }
            }
        }

        // Also check all online player inventories for non-owner rifles
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Only the main item list is scanned; armor and offhand slots are not checked here.
            player.getInventory().items.forEach(stack ->
                    discardIfNotOwner(stack, player.getUUID()));
        }
    }

    private static void discardIfNotOwner(ItemStack stack, UUID playerUuid) {
        if (!isRifle(stack)) return;
        UUID owner = stack.get(PetalsDataComponents.JAPANESE_RIFLE_OWNER.get());
        // A rifle with no owner component is removed too. Shrinking to zero empties the stack in
        // place, so the slot holding it reads as empty.
        if (owner == null || !owner.equals(playerUuid)) {
            // Clear this slot by shrinking the stack to 0
            stack.shrink(stack.getCount());
        }
    }

    private static boolean isRifle(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ReincarnationToolItems.JAPANESE_RIFLE.get());
    }
}
