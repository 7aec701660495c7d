package org.valrolix.petals.event;

import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.entity.skill.TestamentWeaponEntity;
import org.valrolix.petals.item.testament.TestamentWeaponItem;

/**
 * Master handler for Testament Weapon-related event interception.
 *
 * Handles:
 * 1. Q-key drops:  ItemTossEvent -> intercept -> spawn TestamentWeaponEntity
 * 2. Slot swaps:   Compare mainHand each player tick -> if changed FROM a TW item -> spawn entity
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME)
public class TestamentWeaponDropHandler {

    // -----------------------------------------------------------------------
    // Path 1: Q-key drops (ItemTossEvent)
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemEntity itemEntity = event.getEntity();
        ItemStack stack = itemEntity.getItem();
        if (!isTestamentWeapon(stack)) return;
        // Tosses on the client side return here before canceling, so only the server spawns the
        // entity.
        if (!(itemEntity.level() instanceof ServerLevel serverLevel)) return;

        // Cancel vanilla drop — we spawn our own entity instead
        event.setCanceled(true);
        // The tossed ItemEntity is removed as well, so only the TestamentWeaponEntity stands for
        // the stack. The stack read above is still used for the spawn.
        itemEntity.discard();

        // Spawn our TestamentWeaponEntity slightly in front of the player
        Player player = event.getPlayer();
        // Offset of 1.5 blocks from yaw: yaw 0 gives (x, z + 1.5), and yaw 90 gives (x − 1.5, z).
        double yawRad = player.getYRot() * (Math.PI / 180.0);
        double nx = player.getX() - Math.sin(yawRad) * 1.5;
        double nz = player.getZ() + Math.cos(yawRad) * 1.5;
        TestamentWeaponEntity.spawnFromDroppedItem(stack, serverLevel, nx, player.getY(), nz);
    }

    // -----------------------------------------------------------------------
    // Player tick: detect mainHand changes
    // -----------------------------------------------------------------------

    // Compare by weapon KEY (not stack pointer) so that moves of the same TW type
    // don't fire false-positives.
    private static final WeakHashMap<Player, String> prevMainHandKey = new WeakHashMap<>();

    /**
     * The map holds each player's key from the last tick. Null means the main hand held no
     * Testament weapon. A player's first tick only stores a key, because the earlier key is null
     * and nothing fires.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Server only, so the map only ever holds server players.
        if (event.getEntity().level().isClientSide) return;
        Player player = event.getEntity();

        ItemStack current = player.getMainHandItem();
        String prevKey = prevMainHandKey.get(player);
        String currKey = getTestamentKey(current);

        // Fire only when the previous main-hand item was a TW and the key changed.
        if (prevKey != null && !prevKey.equals(currKey)) {
            // TW weapon moved OUT of mainHand -> spawn corresponding entity
            spawnEntityForSwappedItem(player, prevKey);
        }
        // Stored every tick, including null, so a change fires once and not again on later ticks.
        prevMainHandKey.put(player, currKey);
    }

    /**
     * Empties and spawns only the first slot whose key matches. If the weapon is no longer in the
     * inventory (for example after a toss), nothing happens.
     */
    private static void spawnEntityForSwappedItem(Player player, String weaponKey) {
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        // Find the testament weapon by key anywhere in inventory
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // The selected slot now holds the new main-hand item, so the moved weapon must be in
            // some other slot.
            if (i == player.getInventory().selected) continue; // skip the currently selected slot
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty() || !isTestamentWeapon(stack)) continue;
            String key = getTestamentKey(stack);
            if (weaponKey.equals(key)) {
                // Remove from inventory before spawning the entity
                player.getInventory().setItem(i, ItemStack.EMPTY);
                double yawRad = player.getYRot() * (Math.PI / 180.0);
                double nx = player.getX() - Math.sin(yawRad) * 1.5;
                double nz = player.getZ() + Math.cos(yawRad) * 1.5;
                TestamentWeaponEntity.spawnFromDroppedItem(stack, serverLevel, nx, player.getY(), nz);
                TestamentWeaponEntity.removeCompanionOffhand(player);
                return;
            }
        }
    }

    // -----------------------------------------------------------------------
    // Helpers: detect Testament Weapons
    // -----------------------------------------------------------------------

    private static boolean isTestamentWeapon(ItemStack stack) {
        // Matches either by item class or by a TestamentWeaponKey custom-data tag on any item.
        if (stack.isEmpty()) return false;
        if (stack.getItem() instanceof TestamentWeaponItem) return true;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.contains("TestamentWeaponKey");
    }

    /**
     * Same two rules as isTestamentWeapon, with the item class checked first. Null means "not a
     * Testament weapon", which the tick handler treats as an empty main hand.
     */
    private static String getTestamentKey(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getItem() instanceof TestamentWeaponItem testamentItem)
            return testamentItem.getWeaponKey();
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null && cd.contains("TestamentWeaponKey"))
            return cd.getUnsafe().getString("TestamentWeaponKey");
        return null;
    }
}
