package org.valrolix.petals.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import org.valrolix.petals.TestHost;

/** Shared setup of the item and entity tests: stacks in hand, targets in front of a player. */
public final class Support {
    private Support() {
    }

    /** Empties the player's inventory and puts the stacks into the hotbar from slot 0, selecting slot 0. */
    public static void hold(ServerPlayer player, ItemStack... stacks) {
        player.getInventory().clearContent();
        for (int i = 0; i < stacks.length; i++) {
            player.getInventory().setItem(i, stacks[i]);
        }
        player.getInventory().selected = 0;
    }

    /** A click of the client's attack key (the left mouse button), and the ticks its packet and a shot take. */
    public static void attackKey() {
        var mouse = TestHost.game().client().mouseHandler;
        mouse.onPress(0, 1, 0);
        TestHost.tick(1);
        mouse.onPress(0, 0, 0);
        TestHost.tick(4);
    }

    /** A living target without AI standing `distance` blocks in front of the player (yaw 0 looks to +z). */
    public static ArmorStand dummy(ServerPlayer player, double distance, double health) {
        ArmorStand dummy = new ArmorStand(EntityType.ARMOR_STAND, player.level());
        dummy.getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
        dummy.setHealth((float) health);
        dummy.moveTo(player.getX(), player.getY(), player.getZ() + distance, 0.0F, 0.0F);
        player.level().addFreshEntity(dummy);
        return dummy;
    }

    public static <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    public static ServerLevel level() {
        return TestHost.level();
    }

    /** The last action-bar message the player got, as text ("" when none). */
    public static String actionBar(ServerPlayer player) {
        var messages = player.getActionBarMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    public static float lost(LivingEntity entity) {
        return entity.getMaxHealth() - entity.getHealth();
    }
}
