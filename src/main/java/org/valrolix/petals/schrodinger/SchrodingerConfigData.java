/*
 * Reads and writes a player's Schrödinger settings inside the player's persistent data. Everything
 * sits under one root compound, with sub-compounds for floats, strings, string lists and loot
 * chances, plus a backup snapshot and a cat UUID. The handle keeps only the player. Each call
 * walks down from the player's persistent data through root() and getOrCreateSub, so writes go
 * straight into the player's tag. Missing entries read as the NBT defaults.
 */
package org.valrolix.petals.schrodinger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * Player data accessor for the Schrödinger config tree.
 * <p>
 * Values are stored in the persistent data of the player passed at handle
 * construction time.
 * <pre>
 * player.getPersistentData()
 *      SchrodingerConfig:
 *          values:        { &lt;category&gt;: float }
 *          strings:       { &lt;category&gt;: string }
 *          picks:         { &lt;category&gt;: [string, ...] }
 *          loot:          { &lt;entity_type&gt;: float }
 *          backup:        compound snapshot
 *          backupCatUuid: UUID
 * </pre>
 */
public class SchrodingerConfigData {

    private static final String ROOT_KEY = "SchrodingerConfig";
    private static final String VALUES_KEY = "values";
    private static final String STRINGS_KEY = "strings";
    private static final String PICKS_KEY = "picks";
    private static final String LOOT_KEY = "loot";
    private static final String BACKUP_KEY = "backup";
    private static final String BACKUP_CAT_UUID_KEY = "backupCatUuid";

    private final Player player;

    private SchrodingerConfigData(Player player) {
        this.player = player;
    }

    public static SchrodingerConfigData getFrom(Player player) {
        return new SchrodingerConfigData(player);
    }

    private CompoundTag root() {
        return getOrCreateSub(player.getPersistentData(), ROOT_KEY);
    }

    /**
     * getCompound returns a fresh empty compound when the key is missing or holds another tag
     * type. Putting it back makes later writes to it land in the parent. The cost is that plain
     * reads also create empty sub-compounds and replace a mistyped entry.
     */
    private static CompoundTag getOrCreateSub(CompoundTag parent, String key) {
        CompoundTag sub = parent.getCompound(key);
        parent.put(key, sub);
        return sub;
    }

    // ---- percent ----

    public float getValue(SchrodingerCategory category) {
        // A category with no stored value reads as 0f.
        return getOrCreateSub(root(), VALUES_KEY).getFloat(category.id);
    }

    public void setValue(SchrodingerCategory category, float value) {
        getOrCreateSub(root(), VALUES_KEY).putFloat(category.id, value);
    }

    // ---- string (free-form blob) ----

    public String getStringValue(SchrodingerCategory category) {
        return getOrCreateSub(root(), STRINGS_KEY).getString(category.id);
    }

    public void setStringValue(SchrodingerCategory category, String value) {
        getOrCreateSub(root(), STRINGS_KEY).putString(category.id, value);
    }

    // ---- picks (string-list sub-tag) ----

    public List<String> getPicks(SchrodingerCategory category) {
        // A missing list, or one whose elements are not strings, gives an empty result. The
        // returned list is a separate copy, so editing it writes nothing back.
        ListTag list = getOrCreateSub(root(), PICKS_KEY).getList(category.id, Tag.TAG_STRING);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.getString(i));
        return out;
    }

    public void setPicks(SchrodingerCategory category, List<String> ids) {
        // The new list replaces the whole stored list; it is not merged.
        ListTag list = new ListTag();
        for (String id : ids) list.add(StringTag.valueOf(id));
        getOrCreateSub(root(), PICKS_KEY).put(category.id, list);
    }

    // ---- loot chances ----

    public CompoundTag getLootChances() {
        // The returned compound is live, so callers can edit the player's loot chances through it.
        return getOrCreateSub(root(), LOOT_KEY);
    }

    public float getLootChance(String entityTypeId) {
        return getLootChances().getFloat(entityTypeId);
    }

    public void setLootChance(String entityTypeId, float chance) {
        getLootChances().putFloat(entityTypeId, chance);
    }

    // ---- backup ----

    public boolean hasBackup() {
        // Uses contains, so checking for a backup creates no entry.
        return root().contains(BACKUP_KEY);
    }

    public CompoundTag getBackup() {
        // With no backup this returns an empty compound that is not stored, unlike getOrCreateSub.
        return root().getCompound(BACKUP_KEY);
    }

    public void setBackup(CompoundTag snapshot) {
        root().put(BACKUP_KEY, snapshot);
    }

    public void clearBackup() {
        root().remove(BACKUP_KEY);
    }

    public UUID getBackupCatUuid() {
        // Returns null when no UUID is stored, so callers must check before use.
        return root().hasUUID(BACKUP_CAT_UUID_KEY) ? root().getUUID(BACKUP_CAT_UUID_KEY) : null;
    }

    public void setBackupCatUuid(UUID uuid) {
        root().putUUID(BACKUP_CAT_UUID_KEY, uuid);
    }

    public void clearBackupCatUuid() {
        root().remove(BACKUP_CAT_UUID_KEY);
    }

    // ---- raw ----

    public CompoundTag getFullTag() {
        // Returns a deep copy, so edits to the result do not change the player's data.
        return root().copy();
    }

}
