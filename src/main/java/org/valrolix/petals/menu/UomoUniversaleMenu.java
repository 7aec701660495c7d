/*
 * Slotless information menu holding a Perfect flag and a list of rows, both decoded once when it
 * opens. The screen reads them through two getters, and nothing refreshes them afterwards.
 */
package org.valrolix.petals.menu;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.davinci.UomoUniversaleRow;
import org.valrolix.petals.registry.menu.PetalsMenuTypes;

public class UomoUniversaleMenu extends AbstractContainerMenu {

    private final boolean perfect;
    private final List<UomoUniversaleRow> rows;

    public UomoUniversaleMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        // The flag is read before the row list, so the writer must use the same order.
        this(containerId, inventory, buf.readBoolean(), UomoUniversaleRow.readList(buf));
    }

    public UomoUniversaleMenu(int containerId, Inventory inventory, boolean perfect, List<UomoUniversaleRow> rows) {
        super(PetalsMenuTypes.UOMO_UNIVERSALE_MENU.get(), containerId);
        this.perfect = perfect;
        this.rows = rows;
    }

    public UomoUniversaleMenu(int containerId, Inventory inventory, Player player) {
        // The fallback uses an empty immutable list, so getRows returns no rows rather than null
        // here.
        this(containerId, inventory, false, List.of());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public List<UomoUniversaleRow> getRows() {
        return rows;
    }
}
