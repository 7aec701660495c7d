/*
 * Slotless ammo menu whose fields, unlike the other information menus, are mutable. A server-side
 * constructor takes the values directly, the buffer constructor decodes them, and updateFrom
 * refreshes an open menu. The magazine capacity is not stored; it is derived from the perfect flag
 * on each call.
 */
package org.valrolix.petals.menu;

import io.github.manasmods.tensura.ability.magic.Element;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.menu.PetalsMenuTypes;
import org.valrolix.petals.simo.AmmoType;
import org.valrolix.petals.simo.SimoAmmoHelper;

public class SimoAmmoMenu extends AbstractContainerMenu {

    private AmmoType activeType;
    private int magazineCount;
    private boolean perfect;
    private Element activeElement;

    public SimoAmmoMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        super(PetalsMenuTypes.SIMO_AMMO_MENU.get(), containerId);
        // The reads must match the writer's order: ammo id, magazine count as a var-int, perfect
        // flag, then element name.
        this.activeType = AmmoType.byId(buf.readUtf());
        this.magazineCount = buf.readVarInt();
        this.perfect = buf.readBoolean();
        // Enum valueOf throws IllegalArgumentException for any name that is not an Element
        // constant.
        this.activeElement = Element.valueOf(buf.readUtf());
    }

    /**
     * Server-side constructor that takes the values directly and needs no buffer or inventory.
     */
    public SimoAmmoMenu(int containerId, AmmoType activeType, int magazineCount, boolean perfect, Element activeElement) {
        super(PetalsMenuTypes.SIMO_AMMO_MENU.get(), containerId);
        this.activeType = activeType;
        this.magazineCount = magazineCount;
        this.perfect = perfect;
        this.activeElement = activeElement;
    }

    /**
     * Fallback state: normal ammo, an empty magazine, non-Perfect and the flame element.
     */
    public SimoAmmoMenu(int containerId, Inventory inventory, Player player) {
        super(PetalsMenuTypes.SIMO_AMMO_MENU.get(), containerId);
        this.activeType = AmmoType.NORMAL;
        this.magazineCount = 0;
        this.perfect = false;
        this.activeElement = Element.FLAME;
    }

    /** Refreshes the state in place, without creating a new menu. **/
    public void updateFrom(AmmoType activeType, int magazineCount, boolean perfect, Element activeElement) {
        this.activeType = activeType;
        this.magazineCount = magazineCount;
        this.perfect = perfect;
        this.activeElement = activeElement;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    public AmmoType getActiveType() {
        return activeType;
    }

    public int getMagazineCount() {
        return magazineCount;
    }

    public int getMagazineCapacity() {
        // Recomputed from the current perfect flag, so it follows any change made through
        // updateFrom.
        return SimoAmmoHelper.magazineCapacity(perfect);
    }

    public boolean isPerfect() {
        return perfect;
    }

    public Element getActiveElement() {
        return activeElement;
    }
}
