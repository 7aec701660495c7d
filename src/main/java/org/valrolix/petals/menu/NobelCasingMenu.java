package org.valrolix.petals.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.nobel.NobelCasingHelper;
import org.valrolix.petals.nobel.NobelCasingSnapshot;
import org.valrolix.petals.nobel.NobelPhase;
import org.valrolix.petals.nobel.NobelUpgrade;
import org.valrolix.petals.registry.menu.PetalsMenuTypes;

/**
 * Nobel Casing main screen container.
 *
 * <ul>
 *   <li>Slot 0: feed slot {@link #feedContainer}.</li>
 *   <li>Slot 1: core slot {@link #coreContainer}; accepts core fuel materials only when Perfect
 *       with the BUILD_CORE upgrade.</li>
 *   <li>Slots 2..37: standard 3×9 player inventory followed by the 1×9 hotbar.</li>
 * </ul>
 *
 * <p>Screen state is held in a {@link NobelCasingSnapshot}, replaced on the client via {@link #onSynced}.
 * Items left in the feed/core slots are returned to the player when the menu is closed.</p>
 */
public class NobelCasingMenu extends AbstractContainerMenu {

    /** Feed slot coordinates. */
    public static final int FEED_SLOT_X = -45;
    /**
     * The negative X places the feed slot left of the screen's origin.
     */
    public static final int FEED_SLOT_Y = 42;
    /** Core slot coordinates. */
    public static final int CORE_SLOT_X = 229;
    public static final int CORE_SLOT_Y = 54;
    /** Y of the first row of the 3 × 9 player inventory. */
    public static final int INV_TOP = 120;
    /** Y of the hotbar row. */
    public static final int INV_HOTBAR_Y = 178;

    /**
     * Each is a one-slot container, so index 0 is the only index.
     */
    private final SimpleContainer feedContainer = new SimpleContainer(1);
    private final SimpleContainer coreContainer = new SimpleContainer(1);
    /**
     * Not final, because onSynced swaps it while the menu is open.
     */
    private NobelCasingSnapshot snapshot;
    /** When set, the player inventory slots are inactive. */
    private boolean hideInventory = false;

    /** Menu slot range of the player inventory and hotbar (end exclusive). */
    private static final int PLAYER_INV_START = 2;
    /**
     * 2 + 27 + 9 = 38. This must track the order in which the constructor adds slots.
     */
    private static final int PLAYER_INV_END = 38;

    public void setHideInventory(boolean hideInventory) { this.hideInventory = hideInventory; }

    /** Client-side constructor reading the snapshot from the buffer. */
    public NobelCasingMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        this(containerId, inventory, NobelCasingSnapshot.read(buf));
    }

    public NobelCasingMenu(int containerId, Inventory inventory, NobelCasingSnapshot snapshot) {
        super(PetalsMenuTypes.NOBEL_CASING_MENU.get(), containerId);
        this.snapshot = snapshot;

        // slot 0: feed
        addSlot(new Slot(feedContainer, 0, FEED_SLOT_X, FEED_SLOT_Y));
        // slot 1: core, only Perfect + BUILD_CORE accepts core fuel materials
        addSlot(new Slot(coreContainer, 0, CORE_SLOT_X, CORE_SLOT_Y) {
            // Reads the current snapshot on every check, so a synced upgrade or Perfect change
            // takes effect without rebuilding slots.
            @Override public boolean mayPlace(ItemStack stack) {
                return NobelCasingMenu.this.snapshot.perfect()
                        && NobelCasingMenu.this.snapshot.isUpgradeOwned(NobelUpgrade.BUILD_CORE)
                        && NobelCasingHelper.isCoreFuelMaterial(stack);
            }
        });

        // player backpack 3×9
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main grid, at an 18 px pitch. Example: row 1,
                // col 2 is index 20 at (44, INV_TOP + 18).
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INV_TOP + row * 18) {
                    // Checked each time, so setHideInventory toggles these slots live.
                    @Override public boolean isActive() { return !NobelCasingMenu.this.hideInventory; }
                });
            }
        }
        // hotbar
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0..8 become menu slots 29..37.
            addSlot(new Slot(inventory, col, 8 + col * 18, INV_HOTBAR_Y) {
                @Override public boolean isActive() { return !NobelCasingMenu.this.hideInventory; }
            });
        }
    }

    /** Fallback constructor with an empty snapshot. */
    public NobelCasingMenu(int containerId, Inventory inventory, Player player) {
        this(containerId, inventory, NobelCasingSnapshot.empty());
    }

    /** Replaces the snapshot with one received from the server. */
    public void onSynced(NobelCasingSnapshot snapshot) {
        // Only the data is replaced. The slots stay as they are and pick up the new state on their
        // next check.
        this.snapshot = snapshot;
    }

    public NobelCasingSnapshot getSnapshot() { return snapshot; }

    public NobelPhase getPhase() { return snapshot.phaseEnum(); }

    public double getBankedPoints() { return snapshot.bankedPoints(); }

    public boolean isPerfect() { return snapshot.perfect(); }

    public double getCoreFuel() { return snapshot.coreFuel(); }

    public ItemStack getFeedItem() { return feedContainer.getItem(0); }

    public ItemStack getCoreItem() { return coreContainer.getItem(0); }

    /** Shift-click: inventory items go to the core or feed slot; feed/core items go back to the inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return result;

        ItemStack stackInSlot = slot.getItem();
        // The copy is taken before the move. Returning EMPTY instead ends the repeated
        // shift-click.
        result = stackInSlot.copy();
        boolean perfect = snapshot.perfect();
        if (index == 0 || index == 1) {
            // reverse = true fills from slot 37 down, so the hotbar is tried first.
            if (!moveItemStackTo(stackInSlot, PLAYER_INV_START, PLAYER_INV_END, true)) return ItemStack.EMPTY;
        } else if (perfect && snapshot.isUpgradeOwned(NobelUpgrade.BUILD_CORE)
                && NobelCasingHelper.isCoreFuelMaterial(stackInSlot)) {
            // The target range [1, 2) is the core slot only.
            if (!moveItemStackTo(stackInSlot, 1, 2, false)) return ItemStack.EMPTY;
        } else if (NobelCasingHelper.isRecognizedMaterial(stackInSlot, perfect)) {
            // The target range [0, 1) is the feed slot only.
            if (!moveItemStackTo(stackInSlot, 0, 1, false)) return ItemStack.EMPTY;
        } else {
            // Unrecognized items stay where they are.
            return ItemStack.EMPTY;
        }
        // A fully moved stack is cleared explicitly. A partial move only marks the slot changed.
        if (stackInSlot.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Leftovers are handed back only on the server side. The client does nothing here.
        if (!player.level().isClientSide) {
            returnLeftover(player, feedContainer);
            returnLeftover(player, coreContainer);
        }
    }

    /** Leftovers on close are returned to the inventory (or dropped at the player's feet) so no items are lost. */
    private static void returnLeftover(Player player, SimpleContainer container) {
        ItemStack leftover = container.getItem(0);
        if (leftover.isEmpty()) return;
        // A disconnected player's inventory is already saved, so everything is dropped instead.
        // Otherwise add shrinks the stack by what fits and returns false if any remains. Only that
        // remainder is dropped.
        boolean disconnected = player instanceof ServerPlayer && ((ServerPlayer) player).hasDisconnected();
        if (disconnected || !player.getInventory().add(leftover)) {
            player.drop(leftover, false);
        }
        // Cleared after handing back, so the item exists only once.
        container.setItem(0, ItemStack.EMPTY);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
