/*
 * Enforces Blood Axe ownership on the server. Every server tick it first advances the flood and
 * corruption helpers; every 20th tick it also discards every dropped Blood Axe in all levels and
 * empties any Blood Axe in a player's main inventory whose owner component is not that player.
 * Damage caused by a player holding an axe they may not use is set to zero, and logging out ends
 * that player's flood session.
 */
package org.valrolix.petals.event;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.valrolix.petals.bloodaxe.BloodCorruptionHelper;
import org.valrolix.petals.bloodaxe.BloodFloodHelper;
import org.valrolix.petals.item.custom.BloodAxeItem;
import org.valrolix.petals.registry.item.PetalsDataComponents;

/**
 * Enforces Blood Axe ownership: removes dropped Blood Axes, purges axes held by
 * non-owners and cancels damage dealt by players who may not use the axe.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class BloodAxeItemGuardHandler {

    /**
     * Only the sweep waits for this interval; the helper ticks above it run on every server tick.
     */
    private static final int SWEEP_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        BloodFloodHelper.tick(event.getServer());
        BloodCorruptionHelper.tick(event.getServer());
        // Worked example: the sweep runs on server ticks 0, 20, 40 and so on.
        if (event.getServer().getTickCount() % SWEEP_INTERVAL_TICKS != 0) {
            return;
        }

        // Remove floating Blood Axes from the world.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // Every dropped Blood Axe is removed, including one dropped by its owner.
                if (entity instanceof ItemEntity itemEntity && isBloodAxe(itemEntity.getItem())) {
                    itemEntity.discard();
                }
            }
        }

        // Purge every player's inventory of Blood Axes whose owner tag does not match.
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Only the main inventory list is scanned; armor and offhand stacks are kept in
            // separate lists and are not checked here.
            player.getInventory().items.forEach(stack -> discardIfNotOwner(stack, player.getUUID()));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) BloodFloodHelper.endSessionOnLogout(player);
    }

    @SubscribeEvent
    public static void onDamageDealt(LivingIncomingDamageEvent event) {
        // getEntity is the causing entity, so damage from a projectile a player owns is also
        // checked against that player's main hand.
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (!(mainHand.getItem() instanceof BloodAxeItem)) {
            return;
        }

        if (!BloodAxeItem.canUse(mainHand, player)) {
            // The hit still happens but deals no damage.
            event.setAmount(0F);
        }
    }

    /**
     * A stack with no owner component counts as not owned by anyone and is removed.
     */
    private static void discardIfNotOwner(ItemStack stack, UUID playerUuid) {
        if (!isBloodAxe(stack)) {
            return;
        }

        UUID owner = stack.get(PetalsDataComponents.BLOOD_AXE_OWNER.get());
        if (owner == null || !owner.equals(playerUuid)) {
            // Shrinking by the full count empties the stack in place, so the slot reads as empty
            // without being replaced.
            stack.shrink(stack.getCount());
        }
    }

    private static boolean isBloodAxe(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BloodAxeItem;
    }
}
