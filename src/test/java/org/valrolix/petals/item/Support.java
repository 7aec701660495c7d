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

/** Shared setup of the item and entity tests: players on spots of their own, stacks in hand, targets in front of a player. */
public final class Support {
    private static final int SPOTS = 36;
    private static final java.util.List<ServerPlayer> MADE = new java.util.ArrayList<>();
    private static int nextSpot;

    private Support() {
    }

    /**
     * A new player on a spot of its own, between TestHost's rows of players and well inside the floor (at least 22 blocks
     * to every edge), facing +z. Each test class logs its players out after each test (logOutPlayers).
     */
    public static ServerPlayer newPlayer() {
        ServerPlayer player = TestHost.newPlayer();
        int k = nextSpot++ % SPOTS;
        player.moveTo((k % 6) * 10 - 25 + 0.5, 64, (k / 6) * 10 - 25 + 0.5, 0.0F, 0.0F);
        MADE.add(player);
        return player;
    }

    /** Logs out the players newPlayer made, so no later test finds them standing in its way. */
    public static void logOutPlayers() {
        var list = TestHost.game().server().getPlayerList();
        MADE.stream().filter(list.getPlayers()::contains).forEach(list::remove);
        MADE.clear();
    }

    /** Empties the player's inventory and puts the stacks into the hotbar from slot 0, selecting slot 0. */
    public static void hold(ServerPlayer player, ItemStack... stacks) {
        player.getInventory().clearContent();
        for (int i = 0; i < stacks.length; i++) {
            player.getInventory().setItem(i, stacks[i]);
        }
        player.getInventory().selected = 0;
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
