/*
 * Advances WhiteDeathFieldHelper on every server post-tick. Once every 20 ticks it then removes
 * each dropped Simo Hayha rifle item entity in every loaded level. It also empties every rifle
 * stack in a player's main inventory whose owner component is missing or names a different UUID.
 */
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
import org.valrolix.petals.simo.WhiteDeathFieldHelper;

@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class SimoHayhaRifleGuardHandler {

    private static final int SWEEP_INTERVAL_TICKS = 20; // 1 second

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        WhiteDeathFieldHelper.tick(event.getServer());
        // The helper tick runs before this check, so it advances every tick while the sweep runs
        // only once a second.
        if (event.getServer().getTickCount() % SWEEP_INTERVAL_TICKS != 0) return;

        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity itemEntity && isRifle(itemEntity.getItem())) {
                    // Dropped rifles are removed regardless of owner, so a rifle cannot stay on
                    // the ground past the next sweep.
                    itemEntity.discard();
                }
            }
        }

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Only the main inventory list is checked; armor and offhand slots are not part of it.
            player.getInventory().items.forEach(stack -> discardIfNotOwner(stack, player.getUUID()));
        }
    }

    private static void discardIfNotOwner(ItemStack stack, UUID playerUuid) {
        if (!isRifle(stack)) return;
        UUID owner = stack.get(PetalsDataComponents.SIMO_RIFLE_OWNER.get());
        // A missing owner counts as not the owner, so an unbound rifle is also removed.
        if (owner == null || !owner.equals(playerUuid)) {
            // Shrinking by the full count leaves an empty stack in place instead of removing the
            // slot.
            stack.shrink(stack.getCount());
        }
    }

    private static boolean isRifle(ItemStack stack) {
        // Empty stacks are rejected first, so the owner check is only made on real rifle stacks.
        return !stack.isEmpty() && stack.is(ReincarnationToolItems.SIMO_HAYHA_RIFLE.get());
    }
}
