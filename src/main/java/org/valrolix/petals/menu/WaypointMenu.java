/*
 * Slotless menu carrying a waypoint limit and a compound of saved waypoints. Both are decoded once
 * from the buffer when the menu opens and are read by the screen through getters.
 */
package org.valrolix.petals.menu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.menu.PetalsMenuTypes;

/**
 * Waypoint system menu — carries player's saved return points.
 */
public class WaypointMenu extends AbstractContainerMenu {

    private final int maxWaypoints;
    private final CompoundTag waypointData;

    public WaypointMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        super(PetalsMenuTypes.WAYPOINT_MENU.get(), containerId);
        // The int limit comes before the NBT payload, and the writer must use the same order.
        this.maxWaypoints = buf.readInt();
        this.waypointData = buf.readNbt();
    }

    public WaypointMenu(int containerId, Inventory inventory, Player player) {
        super(PetalsMenuTypes.WAYPOINT_MENU.get(), containerId);
        // Fallback limit of 5 with empty data, so getWaypoints yields an empty list.
        this.maxWaypoints = 5;
        this.waypointData = new CompoundTag();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    public int getMaxWaypoints() { return maxWaypoints; }
    public net.minecraft.nbt.CompoundTag getWaypointData() { return waypointData; }

    public net.minecraft.nbt.ListTag getWaypoints() {
        // Entries are compound tags (type id 10) under the waypoints key. A missing key or another
        // element type gives an empty list.
        return waypointData.getList("waypoints", 10);
    }
}
