/*
 * Carries a slotless snapshot of evolution state from the server to the screen. The buffer
 * constructor decodes the observations, the evolution cap, the skill data and, for the Perfect
 * variant, the overload timing, and the screen reads them through getters. Every field is final,
 * so the values stay as they were when the menu opened. The overload countdown therefore does not
 * advance until the menu is reopened.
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
 * Evolution container — carries the player's observation data and max evolutions.
 * This menu is a lightweight data carrier without slots.
 */
public class EvolutionMenu extends AbstractContainerMenu {

    private final CompoundTag observations;
    private final int maxEvolutions;
    private final CompoundTag skillData;
    private final boolean isPerfect;
    private final boolean overloadActive;
    private final long overloadCooldownEnd;
    private final long currentTick;

    public EvolutionMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        super(PetalsMenuTypes.EVOLUTION_MENU.get(), containerId);
        // The leading byte selects the layout: only 1 adds the three overload fields, and any
        // other value falls back to defaults. The writer must send the fields in exactly this
        // order.
        byte version = buf.readByte(); // 0x01 = Perfect
        this.observations = buf.readNbt();
        this.maxEvolutions = buf.readInt();
        this.skillData = buf.readNbt();
        if (version == 1) {
            // Perfect-only extended fields
            this.isPerfect = true;
            this.overloadActive = buf.readBoolean();
            this.overloadCooldownEnd = buf.readLong();
            this.currentTick = buf.readLong();
        } else {
            this.isPerfect = false;
            this.overloadActive = false;
            this.overloadCooldownEnd = 0;
            this.currentTick = 0;
        }
    }

    /**
     * Fallback used when no buffer is available: empty tags, a cap of 1 and no overload state.
     */
    public EvolutionMenu(int containerId, Inventory inventory, Player player) {
        super(PetalsMenuTypes.EVOLUTION_MENU.get(), containerId);
        this.observations = new CompoundTag();
        this.maxEvolutions = 1;
        this.skillData = new CompoundTag();
        this.isPerfect = false;
        this.overloadActive = false;
        this.overloadCooldownEnd = 0;
        this.currentTick = 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    public CompoundTag getObservations() { return observations; }
    public int getMaxEvolutions() { return maxEvolutions; }
    public CompoundTag getSkillData() { return skillData; }
    public boolean isPerfect() { return isPerfect; }
    public boolean isOverloadActive() { return overloadActive; }
    public long getOverloadCooldownEnd() { return overloadCooldownEnd; }
    public long getCurrentTick() { return currentTick; }

    public net.minecraft.nbt.ListTag getActiveEvolutions() {
        // Type id 10 asks for compound entries. A missing key or a list of another element type
        // yields an empty list.
        return skillData.getList("activeEvolutions", 10);
    }

    public net.minecraft.nbt.ListTag getLockedEvolutions() {
        // Locked entries are plain strings (type id 8), and isLocked scans them one by one.
        return skillData.getList("lockedEvolutions", 8);
    }

    public boolean isLocked(String entityTypeId) {
        var locked = getLockedEvolutions();
        for (int i = 0; i < locked.size(); i++) {
            // Exact, case-sensitive match; the scan stops at the first hit, so duplicates make no
            // difference.
            if (locked.getString(i).equals(entityTypeId)) return true;
        }
        return false;
    }

    /** Remaining overload cooldown (seconds), 0 = ready. */
    public long getOverloadCooldownSeconds() {
        // Returns 0 once the end tick is reached, which also covers the default of 0 for both
        // values.
        if (currentTick >= overloadCooldownEnd) {
            return 0;
        }
        // Integer division by 20 ticks per second truncates: an end of 1000 and a current tick of
        // 950 give 50 / 20 = 2 seconds.
        return (overloadCooldownEnd - currentTick) / 20;
    }
}
