/*
 * Slotless selector menu holding state decoded once at open: three boolean flags packed into one
 * byte, the existing melee and ranged dodge values, and a config compound. Its getters read typed
 * values out of the config's values, strings, picks and loot sub-compounds by category id, so the
 * screen never touches the raw tag layout.
 */
package org.valrolix.petals.menu;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.menu.PetalsMenuTypes;

public class SchrodingerSelectorMenu extends AbstractContainerMenu {

    private final boolean perfect;
    private final boolean mastered;
    private final boolean hasObservation;
    private final float existingMeleeDodge;
    private final float existingRangedDodge;
    private final CompoundTag configTag;

    public SchrodingerSelectorMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the writer's order: flag
        // byte, melee dodge, ranged dodge, then the config tag.
        this(containerId, inventory, buf.readByte(),
                buf.readFloat(), buf.readFloat(), buf.readNbt());
    }

    private SchrodingerSelectorMenu(int containerId, Inventory inventory, byte flags,
                                    float existingMeleeDodge, float existingRangedDodge, CompoundTag configTag) {
        // Bit 0 is perfect, bit 1 is mastered and bit 2 is hasObservation. For example, flags 5
        // (binary 101) gives perfect and hasObservation but not mastered.
        this(containerId, inventory, (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0,
                existingMeleeDodge, existingRangedDodge, configTag);
    }

    public SchrodingerSelectorMenu(int containerId, Inventory inventory, boolean perfect,
                                   boolean mastered, boolean hasObservation, float existingMeleeDodge,
                                   float existingRangedDodge, CompoundTag configTag) {
        super(PetalsMenuTypes.SCHRODINGER_SELECTOR_MENU.get(), containerId);
        this.perfect = perfect;
        this.mastered = mastered;
        this.hasObservation = hasObservation;
        this.existingMeleeDodge = existingMeleeDodge;
        this.existingRangedDodge = existingRangedDodge;
        this.configTag = configTag;
    }

    public SchrodingerSelectorMenu(int containerId, Inventory inventory, Player player) {
        // Fallback with every flag off, zero dodge and an empty config, so every category lookup
        // yields its default.
        this(containerId, inventory, false, false, false, 0f, 0f, new CompoundTag());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    public boolean isPerfect() { return perfect; }
    public boolean isMastered() { return mastered; }
    public boolean hasObservation() { return hasObservation; }
    public float getExistingMeleeDodge() { return existingMeleeDodge; }
    public float getExistingRangedDodge() { return existingRangedDodge; }

    /**
     * A missing sub-compound yields an empty compound, so absent categories fall back to defaults
     * instead of failing.
     */
    private CompoundTag values() { return configTag.getCompound("values"); }
    private CompoundTag strings() { return configTag.getCompound("strings"); }

    /** The "loot" compound of the config. **/
    public CompoundTag getLootChances() { return configTag.getCompound("loot"); }

    /** Numeric value of a category (absent => 0) **/
    public float getValue(org.valrolix.petals.schrodinger.SchrodingerCategory category) {
        return values().getFloat(category.id);
    }

    /** String value of a category (missing ⇒ empty string) **/
    public String getStringValue(org.valrolix.petals.schrodinger.SchrodingerCategory category) {
        return strings().getString(category.id);
    }

    /** Strings selected by multiple choice (none ⇒ empty list) **/
    public List<String> getPicks(org.valrolix.petals.schrodinger.SchrodingerCategory category) {
        // Type id 8 reads string entries only. A missing key or a list of another element type
        // gives an empty list.
        net.minecraft.nbt.ListTag list = configTag.getCompound("picks").getList(category.id, 8);
        // A new list is built on each call, so callers can change it without touching the config
        // tag.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.getString(i));
        return out;
    }
}
