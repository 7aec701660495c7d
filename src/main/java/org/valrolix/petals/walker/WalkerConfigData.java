/*
 * Stores per-player state for a walker feature in one compound under the player's persistent data.
 * Every accessor fetches that compound afresh, so a wrapper object carries nothing but the player.
 * Several groups of values live there. A marked target has its step count, approach accumulator
 * and last distance. There are also a walk accumulator and last walk distance, and the steeps
 * counters. A lone-step attempt keeps its target, expiry tick, list of used targets and two stat
 * slots. Missing values read as NBT defaults such as 0, except where a getter returns null or -1.
 */
package org.valrolix.petals.walker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;

/**
 * Two wrappers for the same player read and write the same NBT, because nothing is cached here.
 */
public class WalkerConfigData {
    private static final String ROOT_KEY = "WalkerConfig";
    private static final String MARK_KEY = "mark";
    private static final String STEPS_KEY = "steps";
    private static final String APPROACH_ACCUM_KEY = "approachAccum";
    private static final String LAST_DISTANCE_KEY = "lastDistance";
    private static final String WALK_ACCUM_KEY = "walkAccum";
    private static final String LAST_WALK_DIST_KEY = "lastWalkDist";
    private static final String USED_LONE_STEP_TARGETS_KEY = "usedLoneStepTargets";
    private static final String LONE_STEP_TARGET_KEY = "loneStepTarget";
    private static final String LONE_STEP_EXPIRY_KEY = "loneStepExpiry";
    private static final String LONE_STEP_SLOT0_STAT_KEY = "loneStepSlot0Stat";
    private static final String LONE_STEP_SLOT0_AMOUNT_KEY = "loneStepSlot0Amount";
    private static final String LONE_STEP_SLOT1_STAT_KEY = "loneStepSlot1Stat";
    private static final String LONE_STEP_SLOT1_AMOUNT_KEY = "loneStepSlot1Amount";
    /**
     * Field name inside each compound entry of the used-targets list.
     */
    private static final String UUID_FIELD = "id";
    private static final String STEEPS_KEY = "steeps";
    private static final String STEEPS_SELECTED_KEY = "steepsSelected";
    private static final String STEEPS_WALK_ACCUM_KEY = "steepsWalkAccum";

    private final Player player;

    private WalkerConfigData(Player player) {
        this.player = player;
    }

    public static WalkerConfigData getFrom(Player player) {
        // A fresh wrapper per call is enough because all data lives in the player's NBT.
        return new WalkerConfigData(player);
    }

    private CompoundTag root() {
        // Runs on every access, so the sub-compound is attached under ROOT_KEY after any read as
        // well as any write.
        return getOrCreateSub(player.getPersistentData(), ROOT_KEY);
    }

    private static CompoundTag getOrCreateSub(CompoundTag parent, String key) {
        // getCompound yields a new empty compound when the key is missing; putting it back
        // attaches that tag, so writes into the returned compound land in the player's data.
        CompoundTag sub = parent.getCompound(key);
        parent.put(key, sub);
        return sub;
    }

    public UUID getMarkedTarget() {
        CompoundTag root = root();
        // null when no mark has been set or after clearMark.
        return root.hasUUID(MARK_KEY) ? root.getUUID(MARK_KEY) : null;
    }

    public void setMarkedTarget(UUID uuid) {
        CompoundTag root = root();
        // A new mark resets steps and approach progress and drops the last distance, so progress
        // never carries over from a prior target; walk and steeps values are untouched.
        root.putUUID(MARK_KEY, uuid);
        root.putInt(STEPS_KEY, 0);
        root.putFloat(APPROACH_ACCUM_KEY, 0F);
        root.remove(LAST_DISTANCE_KEY);
    }

    public void clearMark() {
        CompoundTag root = root();
        // The same resets as setMarkedTarget, but the mark itself is removed.
        root.remove(MARK_KEY);
        root.putInt(STEPS_KEY, 0);
        root.putFloat(APPROACH_ACCUM_KEY, 0F);
        root.remove(LAST_DISTANCE_KEY);
    }

    public int getSteps() {
        return root().getInt(STEPS_KEY);
    }

    public void setSteps(int steps) {
        root().putInt(STEPS_KEY, steps);
    }

    public double getApproachAccum() {
        // Stored as a float, so a double passed to setApproachAccum loses precision; reads 0 when
        // absent.
        return root().getFloat(APPROACH_ACCUM_KEY);
    }

    public void setApproachAccum(double value) {
        root().putFloat(APPROACH_ACCUM_KEY, (float) value);
    }

    public Double getLastDistance() {
        CompoundTag root = root();
        // null rather than 0 means no distance has been stored since the last mark change, so a
        // first sample can be told apart from a real zero distance.
        return root.contains(LAST_DISTANCE_KEY) ? root.getDouble(LAST_DISTANCE_KEY) : null;
    }

    public void setLastDistance(double distance) {
        root().putDouble(LAST_DISTANCE_KEY, distance);
    }

    public float getWalkAccum() {
        return root().getFloat(WALK_ACCUM_KEY);
    }

    public void setWalkAccum(float value) {
        root().putFloat(WALK_ACCUM_KEY, value);
    }

    public Float getLastWalkDist() {
        CompoundTag root = root();
        // null when never set, distinct from a stored 0; unlike the last distance, mark changes do
        // not clear it.
        return root.contains(LAST_WALK_DIST_KEY) ? root.getFloat(LAST_WALK_DIST_KEY) : null;
    }

    public void setLastWalkDist(float value) {
        root().putFloat(LAST_WALK_DIST_KEY, value);
    }

    public int getSteeps() {
        // Reads 0 when never set, as does getSteepsSelected.
        return root().getInt(STEEPS_KEY);
    }

    public void setSteeps(int steeps) {
        root().putInt(STEEPS_KEY, steeps);
    }

    public int getSteepsSelected() {
        return root().getInt(STEEPS_SELECTED_KEY);
    }

    public void setSteepsSelected(int selected) {
        root().putInt(STEEPS_SELECTED_KEY, selected);
    }

    public float getSteepsWalkAccum() {
        return root().getFloat(STEEPS_WALK_ACCUM_KEY);
    }

    public void setSteepsWalkAccum(float value) {
        root().putFloat(STEEPS_WALK_ACCUM_KEY, value);
    }

    public Set<UUID> getUsedLoneStepTargets() {
        // Returns a copy in stored order; changing the returned set does not write back.
        return new LinkedHashSet<>(readUuidList(root(), USED_LONE_STEP_TARGETS_KEY));
    }

    public void addUsedLoneStepTarget(UUID uuid) {
        List<UUID> current = readUuidList(root(), USED_LONE_STEP_TARGETS_KEY);
        // Duplicates are skipped, so each target is listed at most once; each add rebuilds and
        // rewrites the whole list.
        if (current.contains(uuid)) return;
        current.add(uuid);
        writeUuidList(root(), USED_LONE_STEP_TARGETS_KEY, current);
    }

    public UUID getLoneStepTarget() {
        CompoundTag root = root();
        return root.hasUUID(LONE_STEP_TARGET_KEY) ? root.getUUID(LONE_STEP_TARGET_KEY) : null;
    }

    /**
     * 0 when no attempt is active, since a missing long reads as 0.
     */
    public long getLoneStepExpiryTick() {
        return root().getLong(LONE_STEP_EXPIRY_KEY);
    }

    public void setLoneStepSlot(int slot, int statIndex, double amount) {
        CompoundTag root = root();
        // Any slot other than 0 writes the slot-1 keys, so both 1 and 5 land in slot 1.
        if (slot == 0) {
            root.putInt(LONE_STEP_SLOT0_STAT_KEY, statIndex);
            root.putDouble(LONE_STEP_SLOT0_AMOUNT_KEY, amount);
        } else {
            root.putInt(LONE_STEP_SLOT1_STAT_KEY, statIndex);
            root.putDouble(LONE_STEP_SLOT1_AMOUNT_KEY, amount);
        }
    }

    public int getLoneStepSlotStat(int slot) {
        CompoundTag root = root();
        // -1 marks an empty slot because 0 can be a real stat index; amounts have no such marker
        // and read 0.0 when absent.
        return slot == 0
            ? root.contains(LONE_STEP_SLOT0_STAT_KEY) ? root.getInt(LONE_STEP_SLOT0_STAT_KEY) : -1
            : root.contains(LONE_STEP_SLOT1_STAT_KEY) ? root.getInt(LONE_STEP_SLOT1_STAT_KEY) : -1;
    }

    public double getLoneStepSlotAmount(int slot) {
        CompoundTag root = root();
        return slot == 0
            ? root.getDouble(LONE_STEP_SLOT0_AMOUNT_KEY)
            : root.getDouble(LONE_STEP_SLOT1_AMOUNT_KEY);
    }

    public void startLoneStepAttempt(UUID target, long expiryTick) {
        CompoundTag root = root();
        root.putUUID(LONE_STEP_TARGET_KEY, target);
        root.putLong(LONE_STEP_EXPIRY_KEY, expiryTick);
        // The target is recorded as used when the attempt starts, so it stays in the list after
        // clearLoneStepAttempt.
        addUsedLoneStepTarget(target);
    }

    public void clearLoneStepAttempt() {
        CompoundTag root = root();
        // Only target and expiry go; slots and the used list are kept.
        root.remove(LONE_STEP_TARGET_KEY);
        root.remove(LONE_STEP_EXPIRY_KEY);
    }

    public void clearLoneStepSlots() {
        CompoundTag root = root();
        root.remove(LONE_STEP_SLOT0_STAT_KEY);
        root.remove(LONE_STEP_SLOT0_AMOUNT_KEY);
        root.remove(LONE_STEP_SLOT1_STAT_KEY);
        root.remove(LONE_STEP_SLOT1_AMOUNT_KEY);
    }

    private static List<UUID> readUuidList(CompoundTag root, String key) {
        // getList with TAG_COMPOUND gives an empty list when the key is missing or holds another
        // element type, so a fresh player reads as no entries.
        ListTag list = root.getList(key, ListTag.TAG_COMPOUND);
        List<UUID> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries lacking the id field are skipped instead of failing.
            if (entry.hasUUID(UUID_FIELD)) {
                out.add(entry.getUUID(UUID_FIELD));
            }
        }
        return out;
    }

    private static void writeUuidList(CompoundTag root, String key, List<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uuid : uuids) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID(UUID_FIELD, uuid);
            list.add(entry);
        }
        // Replaces the stored list whole.
        root.put(key, list);
    }
}
