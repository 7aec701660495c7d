package org.valrolix.petals.menu;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.harisedoral.EnigmaMarkedRow;
import org.valrolix.petals.registry.menu.PetalsMenuTypes;

/**
 * The Enigma Vorherrschaft GUI (Perfect and Imperfect share the same layout) -- purely
 * an <b>information panel</b> without slots.
 * <p>
 * The Perfect flag and the list of marked rows are read from the buffer when the menu is
 * opened (an open-time snapshot, <b>not</b> updated in real time).
 */
public class EnigmaVorherrschaftMenu extends AbstractContainerMenu {

    private final boolean perfect;
    private final List<EnigmaMarkedRow> rows;

    public EnigmaVorherrschaftMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the Perfect flag is read before the row list.
        // The writer must send them in that order.
        this(containerId, inventory, buf.readBoolean(), EnigmaMarkedRow.readList(buf));
    }

    public EnigmaVorherrschaftMenu(int containerId, Inventory inventory, boolean perfect, List<EnigmaMarkedRow> rows) {
        super(PetalsMenuTypes.ENIGMA_VORHERRSCHAFT_MENU.get(), containerId);
        this.perfect = perfect;
        this.rows = rows;
    }

    public EnigmaVorherrschaftMenu(int containerId, Inventory inventory, Player player) {
        // Fallback with no buffer: imperfect and an empty, immutable row list.
        this(containerId, inventory, false, List.of());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots, so shift-click never moves anything.
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true, so the menu never closes itself.
        return true;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public List<EnigmaMarkedRow> getRows() {
        return rows;
    }
}
