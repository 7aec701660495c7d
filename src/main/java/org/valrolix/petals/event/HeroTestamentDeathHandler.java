/*
 * On a server-side player death, removes that player's testament weapons from the world, the
 * inventory and the offhand. It first discards owned TestamentWeaponEntity instances inside a cube
 * around the body, then empties every inventory slot whose custom data holds the testament key,
 * then calls TestamentWeaponEntity.removeCompanionOffhand.
 */
package org.valrolix.petals.event;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.valrolix.petals.entity.skill.TestamentWeaponEntity;

@EventBusSubscriber
public class HeroTestamentDeathHandler {

    /**
     * Half the box's width: the search covers 256 blocks on each axis centred on the player, and
     * owned entities outside it are left in place.
     */
    private static final double SEARCH_RADIUS = 128.0;

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // Despawn all testament weapons owned by this player
        AABB searchBox = new AABB(
                player.getX() - SEARCH_RADIUS, player.getY() - SEARCH_RADIUS, player.getZ() - SEARCH_RADIUS,
                player.getX() + SEARCH_RADIUS, player.getY() + SEARCH_RADIUS, player.getZ() + SEARCH_RADIUS);

        // Entities whose owner UUID is null never match, since the player's UUID is compared
        // against it.
        List<TestamentWeaponEntity> weapons = player.level().getEntitiesOfClass(
                TestamentWeaponEntity.class, searchBox,
                w -> player.getUUID().equals(w.getOwnerUUID()));

        for (TestamentWeaponEntity weapon : weapons) {
            weapon.discard();
        }

        // Also clear any testament weapons from the inventory
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // Empty stacks are skipped before their data is read.
            CustomData customData = stack.isEmpty() ? null : stack.get(DataComponents.CUSTOM_DATA);
            if (customData != null && customData.contains("TestamentWeaponKey")) {
                // The whole slot is cleared, whatever the stack's count.
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }

        // Also clear the companion offhand item
        TestamentWeaponEntity.removeCompanionOffhand(player);
    }
}
