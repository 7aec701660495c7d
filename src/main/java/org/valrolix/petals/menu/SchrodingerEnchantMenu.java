package org.valrolix.petals.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.menu.PetalsMenuTypes;

/**
 * Menu behind SchrodingerEnchantScreen. BIAS and ENGRAVE have an item tile: one input slot whose
 * item receives the validated picks, plus the player's inventory to move items in and out.
 * SPIRIT has no slots; its picks live in the player's Schrödinger config.
 */
public class SchrodingerEnchantMenu extends AbstractContainerMenu {

    /**
     * Sent by ordinal, so the order of the constants is part of the wire format.
     */
    public enum Mode { BIAS, ENGRAVE, SPIRIT }

    /**
     * Slot and inventory positions inside the 300x230 screen. The input slot sits in the frame
     * drawn at (42, 30); the inventory fills the left pane under the chosen column.
     */
    private static final int INPUT_X = 44, INPUT_Y = 32;
    private static final int INVENTORY_X = 8, INVENTORY_Y = 136, HOTBAR_Y = 192;

    private final Mode mode;
    private final List<String> chosen;
    private final SimpleContainer input = new SimpleContainer(1);

    public SchrodingerEnchantMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        // Wire order: mode ordinal as a byte, then the initial chosen list. The writer in
        // SchrodingerMenuHelper must match it.
        this(containerId, inventory, Mode.values()[buf.readByte()], readList(buf));
    }

    public SchrodingerEnchantMenu(int containerId, Inventory inventory, Mode mode, List<String> initialChosen) {
        super(PetalsMenuTypes.SCHRODINGER_ENCHANT_MENU.get(), containerId);
        this.mode = mode;
        this.chosen = new ArrayList<>(initialChosen);
        if (hasItemTile()) {
            this.addSlot(new Slot(this.input, 0, INPUT_X, INPUT_Y));
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    this.addSlot(new Slot(inventory, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
                }
            }
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(inventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
            }
        }
    }

    /** Writes a list as a VarInt count followed by each string. */
    public static void writeList(FriendlyByteBuf buf, List<String> list) {
        buf.writeVarInt(list.size());
        for (String s : list) {
            buf.writeUtf(s);
        }
    }

    private static List<String> readList(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(buf.readUtf());
        }
        return list;
    }

    public Mode getMode() {
        return this.mode;
    }

    /** The picks the menu opened with (the spirit picks already chosen; empty for item tiles). */
    public List<String> getChosen() {
        return this.chosen;
    }

    /** BIAS and ENGRAVE work on an item; SPIRIT does not. */
    public boolean hasItemTile() {
        return this.mode != Mode.SPIRIT;
    }

    /** The item in the input slot, or EMPTY when there is none or the mode has no item tile. */
    public ItemStack getInputItem() {
        return hasItemTile() ? this.input.getItem(0) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * The input slot is not a real block inventory, so its item goes back to the player when the
     * menu closes.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        this.clearContainer(player, this.input);
    }
}
