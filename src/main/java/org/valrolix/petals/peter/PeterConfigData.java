/*
 * Keeps per-player Peter state (hammer toggle, stashed armor and mainhand items, piece count,
 * in-flight fragments, dome shards and dome session values) as NBT inside one PeterConfig compound
 * in the player's persistent data. Every accessor reads or writes that compound directly through
 * root(), so a wrapper holds nothing but the player, and any number of wrappers for one player see
 * the same values. Lists of entities and slots are rebuilt as ListTags on write and filtered on
 * read, skipping entries whose id or slot name cannot be read. Missing keys read as NBT defaults
 * (false, zero, empty stack, empty list), except the piece count, which defaults to 1.
 */
package org.valrolix.petals.peter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Peter config persisted in the player's persistent data under {@code PeterConfig}:
 * hammer mode, each slot's stashed armor, the selected piece count, fragments and dome state.
 */
public class PeterConfigData {
    /**
     * These keys live inside the PeterConfig compound; renaming one leaves data already saved
     * under the old key unread.
     */
    private static final String ROOT_KEY = "PeterConfig";
    private static final String HAMMER_ACTIVE_KEY = "hammerActive";
    private static final String STORED_MAINHAND_KEY = "storedMainhand";
    private static final String SELECTED_PIECE_COUNT_KEY = "selectedPieceCount";
    private static final String FLOATING_FRAGMENTS_KEY = "floatingFragments";
    private static final String DOME_SHARDS_KEY = "domeShards";
    private static final String HAMMER_SLOTS_KEY = "hammerConvertedSlots";

    private static final String DOME_ACTIVE_KEY = "domeActive";
    private static final String DOME_REMAINING_KEY = "domeRemainingSeconds";
    private static final String DOME_POOL_KEY = "domePool";
    private static final String DOME_CONSUMED_HAMMER_KEY = "domeConsumedHammer";
    private static final String DOME_HAMMER_POWER_KEY = "domeHammerPower";
    private static final String DOME_ARMOR_SLOTS_KEY = "domeConsumedArmorSlots";
    private static final String DOME_FRAGMENT_SLOTS_KEY = "domeConsumedFragmentSlots";

    private static final String ID_FIELD = "id";

    /**
     * The only field; all state is read from and written to this player's persistent data.
     */
    private final Player player;

    private PeterConfigData(Player player) {
        this.player = player;
    }

    /**
     * A new wrapper per call is enough because the wrapper caches nothing apart from the player.
     */
    public static PeterConfigData getFrom(Player player) {
        return new PeterConfigData(player);
    }

    /**
     * Every accessor goes through here, so even a read creates an empty PeterConfig entry when
     * none exists.
     */
    private CompoundTag root() {
        return getOrCreateSub(player.getPersistentData(), ROOT_KEY);
    }

    private static CompoundTag getOrCreateSub(CompoundTag parent, String key) {
        // getCompound returns a fresh empty compound when the key is missing; putting it back into
        // the parent makes later writes land in the saved data instead of a detached tag.
        CompoundTag sub = parent.getCompound(key);
        parent.put(key, sub);
        return sub;
    }

    // ===== Hammer =====

    public boolean isHammerActive() {
        return root().getBoolean(HAMMER_ACTIVE_KEY);
    }

    public void setHammerActive(boolean active) {
        root().putBoolean(HAMMER_ACTIVE_KEY, active);
    }

    // ===== Stashed armor (per slot) =====

    private static String armorKey(EquipmentSlot slot) {
        // One key per slot, e.g. "armor_" plus the slot's name, so each slot's stash is set and
        // cleared independently.
        return "armor_" + slot.getName();
    }

    public void setStoredArmor(EquipmentSlot slot, ItemStack stack, HolderLookup.Provider registries) {
        // saveOptional writes an empty stack as an empty compound, which parseOptional in
        // getStoredArmor reads back as the empty stack.
        root().put(armorKey(slot), stack.saveOptional(registries));
    }

    public ItemStack getStoredArmor(EquipmentSlot slot, HolderLookup.Provider registries) {
        // A slot that was never stored or was cleared gives an empty compound here and so an empty
        // stack.
        CompoundTag tag = root().getCompound(armorKey(slot));
        return ItemStack.parseOptional(registries, tag);
    }

    public void clearStoredArmor(EquipmentSlot slot) {
        root().remove(armorKey(slot));
    }

    // ===== Stashed mainhand =====

    public void setStoredMainhand(ItemStack stack, HolderLookup.Provider registries) {
        // Same empty-stack round trip as the per-slot armor stash.
        root().put(STORED_MAINHAND_KEY, stack.saveOptional(registries));
    }

    public ItemStack getStoredMainhand(HolderLookup.Provider registries) {
        CompoundTag tag = root().getCompound(STORED_MAINHAND_KEY);
        return ItemStack.parseOptional(registries, tag);
    }

    public void clearStoredMainhand() {
        root().remove(STORED_MAINHAND_KEY);
    }

    // ===== Selected piece count =====

    public int getSelectedPieceCount() {
        CompoundTag root = root();
        // Falls back to 1 only when the key is absent; the setter stores whatever int it is given,
        // so any range limit is up to callers.
        return root.contains(SELECTED_PIECE_COUNT_KEY) ? root.getInt(SELECTED_PIECE_COUNT_KEY) : 1;
    }

    public void setSelectedPieceCount(int count) {
        root().putInt(SELECTED_PIECE_COUNT_KEY, count);
    }

    // ===== Thrown armor fragments =====

    /**
     * A fragment in flight: its entity plus which slot it stands in for.
     */
    public record FloatingFragment(UUID entityId, EquipmentSlot slot) {
    }

    /**
     * Records a fragment launched to stand in for {@code slot}.
     */
    public void addFloatingFragment(UUID entityId, EquipmentSlot slot) {
        CompoundTag root = root();
        // getList returns a new empty list when the key is absent, so the list is written back
        // after appending; the same entity id can be added more than once.
        ListTag list = root.getList(FLOATING_FRAGMENTS_KEY, Tag.TAG_COMPOUND);
        CompoundTag entry = new CompoundTag();
        entry.putUUID(ID_FIELD, entityId);
        entry.putString("slot", slot.getName());
        list.add(entry);
        root.put(FLOATING_FRAGMENTS_KEY, list);
    }

    public void removeFloatingFragment(UUID entityId) {
        CompoundTag root = root();
        ListTag list = root.getList(FLOATING_FRAGMENTS_KEY, Tag.TAG_COMPOUND);
        // Rebuilds the list rather than removing in place: entries lacking an id are kept, and
        // every entry with a matching id is dropped, so duplicates go together.
        ListTag filtered = new ListTag();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (!entry.hasUUID(ID_FIELD) || !entry.getUUID(ID_FIELD).equals(entityId)) {
                filtered.add(entry);
            }
        }
        root.put(FLOATING_FRAGMENTS_KEY, filtered);
    }

    /**
     * In-flight fragments with their stood-in slots; entries missing an entity id or a known slot are skipped.
     */
    public List<FloatingFragment> getFloatingFragments() {
        CompoundTag root = root();
        ListTag list = root.getList(FLOATING_FRAGMENTS_KEY, Tag.TAG_COMPOUND);
        List<FloatingFragment> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (entry.hasUUID(ID_FIELD) && entry.contains("slot")) {
                EquipmentSlot slot = slotByName(entry.getString("slot"));
                // An unrecognised slot name skips the entry instead of failing the whole read.
                if (slot != null) out.add(new FloatingFragment(entry.getUUID(ID_FIELD), slot));
            }
        }
        return out;
    }

    /**
     * Slots currently represented by an in-flight fragment.
     */
    public Set<EquipmentSlot> getFloatingSlots() {
        // The EnumSet collapses several fragments standing in for the same slot into one entry.
        Set<EquipmentSlot> slots = EnumSet.noneOf(EquipmentSlot.class);
        for (FloatingFragment f : getFloatingFragments()) slots.add(f.slot());
        return slots;
    }

    public void clearFloatingFragments() {
        root().remove(FLOATING_FRAGMENTS_KEY);
    }

    /**
     * Matches against EquipmentSlot.getName(), the same form written by addFloatingFragment and
     * setSlotList; returns null for unknown names, which every caller skips.
     */
    private static EquipmentSlot slotByName(String name) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getName().equals(name)) return slot;
        }
        return null;
    }

    // ===== Dome shards =====

    /**
     * The entity ids of this config's dome shards, in order.
     */
    public List<UUID> getDomeShards() {
        CompoundTag root = root();
        ListTag list = root.getList(DOME_SHARDS_KEY, Tag.TAG_COMPOUND);
        List<UUID> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (entry.hasUUID(ID_FIELD)) out.add(entry.getUUID(ID_FIELD));
        }
        return out;
    }

    public void setDomeShards(List<UUID> ids) {
        // Replaces the whole stored list; an empty input stores an empty ListTag rather than
        // removing the key.
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID(ID_FIELD, id);
            list.add(entry);
        }
        root().put(DOME_SHARDS_KEY, list);
    }

    public void clearDomeShards() {
        root().remove(DOME_SHARDS_KEY);
    }

    // ===== Hammer-converted slots =====

    public void setHammerConvertedSlots(List<EquipmentSlot> slots) {
        // Hammer and dome slot lists share the string-list format of setSlotList and getSlotList.
        setSlotList(HAMMER_SLOTS_KEY, slots);
    }

    public List<EquipmentSlot> getHammerConvertedSlots() {
        return getSlotList(HAMMER_SLOTS_KEY);
    }

    public void clearHammerConvertedSlots() {
        root().remove(HAMMER_SLOTS_KEY);
    }

    private void setSlotList(String key, List<EquipmentSlot> slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot slot : slots) list.add(StringTag.valueOf(slot.getName()));
        root().put(key, list);
    }

    private List<EquipmentSlot> getSlotList(String key) {
        // Requesting string elements means a list saved with another element type reads as empty;
        // unknown names are dropped while order and duplicates are kept.
        ListTag list = root().getList(key, Tag.TAG_STRING);
        List<EquipmentSlot> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            EquipmentSlot slot = slotByName(list.getString(i));
            if (slot != null) out.add(slot);
        }
        return out;
    }

    // ===== Dome session =====

    public boolean isDomeActive() {
        // The dome session values read as false, 0 or 0.0 until first written, because the NBT
        // getters return those defaults for missing keys.
        return root().getBoolean(DOME_ACTIVE_KEY);
    }

    public void setDomeActive(boolean active) {
        root().putBoolean(DOME_ACTIVE_KEY, active);
    }

    public int getDomeRemainingSeconds() {
        return root().getInt(DOME_REMAINING_KEY);
    }

    public void setDomeRemainingSeconds(int seconds) {
        root().putInt(DOME_REMAINING_KEY, seconds);
    }

    public double getDomePool() {
        return root().getDouble(DOME_POOL_KEY);
    }

    public void setDomePool(double pool) {
        root().putDouble(DOME_POOL_KEY, pool);
    }

    public boolean isDomeConsumedHammer() {
        return root().getBoolean(DOME_CONSUMED_HAMMER_KEY);
    }

    /**
     * Each dome flag and number is its own key, so setting one leaves the others untouched;
     * clearing a session means resetting each value.
     */
    public void setDomeConsumedHammer(boolean consumed) {
        root().putBoolean(DOME_CONSUMED_HAMMER_KEY, consumed);
    }

    public double getDomeHammerPower() {
        return root().getDouble(DOME_HAMMER_POWER_KEY);
    }

    public void setDomeHammerPower(double power) {
        root().putDouble(DOME_HAMMER_POWER_KEY, power);
    }

    public void setDomeConsumedArmorSlots(List<EquipmentSlot> slots) {
        setSlotList(DOME_ARMOR_SLOTS_KEY, slots);
    }

    public List<EquipmentSlot> getDomeConsumedArmorSlots() {
        return getSlotList(DOME_ARMOR_SLOTS_KEY);
    }

    public void clearDomeConsumedArmorSlots() {
        root().remove(DOME_ARMOR_SLOTS_KEY);
    }

    public void setDomeConsumedFragmentSlots(List<EquipmentSlot> slots) {
        setSlotList(DOME_FRAGMENT_SLOTS_KEY, slots);
    }

    public List<EquipmentSlot> getDomeConsumedFragmentSlots() {
        return getSlotList(DOME_FRAGMENT_SLOTS_KEY);
    }

    /**
     * Removes only this key; the other dome values and the hammer slot list stay as stored.
     */
    public void clearDomeConsumedFragmentSlots() {
        root().remove(DOME_FRAGMENT_SLOTS_KEY);
    }
}
