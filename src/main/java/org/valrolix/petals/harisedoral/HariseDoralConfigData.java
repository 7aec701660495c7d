package org.valrolix.petals.harisedoral;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player persistent data backing the Harise Doral playstyle.
 *
 * Stores its lists under the player's {@link Player#getPersistentData() persistent data} root,
 * in a dedicated nested sub-compound:
 *
 * <ul>
 *     <li><b>Marks</b> ({@code "marks"}) - entities the player has marked.</li>
 *     <li><b>Active helpers</b> ({@code "helpers"}) - the subset of marks currently set as
 *     helpers.</li>
 *     <li><b>Active doers</b> ({@code "doers"}) - the subset of marks currently set as doers.</li>
 *     <li><b>Placed markers</b> ({@code "placedMarkers"}) - ids of markers the player has
 *     placed.</li>
 * </ul>
 * Helpers and doers are subsets of the mark list: turning one on for a mark clears the other,
 * and removing a mark clears both.
 *
 * <p>Wrap a {@link Player} via {@link #getFrom(Player)} to access this data - the wrapper
 * itself is stateless; every mutation writes straight through to the player's persistent NBT.</p>
 */
public class HariseDoralConfigData {
    private static final String ROOT_KEY = "HariseDoralConfig";
    private static final String MARKS_KEY = "marks";
    private static final String HELPERS_KEY = "helpers";
    private static final String DOERS_KEY = "doers";
    private static final String PLACED_MARKERS_KEY = "placedMarkers";
    private static final String UUID_FIELD = "id";

    private final Player player;

    private HariseDoralConfigData(Player player) {
        this.player = player;
    }

    /**
     * Each call builds a fresh wrapper with no cached state, so every read reflects the player's
     * current NBT.
     */
    public static HariseDoralConfigData getFrom(Player player) {
        return new HariseDoralConfigData(player);
    }

    private CompoundTag root() {
        return getOrCreateSub(player.getPersistentData(), ROOT_KEY);
    }

    /**
     * getCompound hands back a new empty tag when the key is missing; putting it back attaches
     * that tag to the parent, so later writes into it are stored.
     */
    private static CompoundTag getOrCreateSub(CompoundTag parent, String key) {
        CompoundTag sub = parent.getCompound(key);
        parent.put(key, sub);
        return sub;
    }

    /** @return the ids of every entity currently marked by this player, in mark order */
    public List<UUID> getMarkedEntities() {
        return readUuidList(root(), MARKS_KEY);
    }

    /**
     * Marks {@code uuid} for this player.
     *
     * @return {@code true} if it was added, {@code false} if it was already marked
     */
    public boolean addMarkedEntity(UUID uuid) {
        // The duplicate check keeps the mark list free of repeats, and new marks are appended, so
        // mark order is insertion order.
        List<UUID> current = getMarkedEntities();
        if (current.contains(uuid)) {
            return false;
        }
        current.add(uuid);
        writeUuidList(root(), MARKS_KEY, current);
        return true;
    }

    /**
     * An unmarked uuid returns without touching NBT. After a removal, the helper and doer lists
     * are pruned so they remain subsets of the marks.
     */
    public void removeMarkedEntity(UUID uuid) {
        List<UUID> current = getMarkedEntities();
        if (!current.remove(uuid)) {
            return;
        }
        writeUuidList(root(), MARKS_KEY, current);

        // a mark that goes away can't stay helper'd (nor doer'd)
        Set<UUID> helpers = getActiveHelpers();
        if (helpers.remove(uuid)) {
            writeUuidList(root(), HELPERS_KEY, new ArrayList<>(helpers));
        }
        Set<UUID> doers = getActiveDoers();
        if (doers.remove(uuid)) {
            writeUuidList(root(), DOERS_KEY, new ArrayList<>(doers));
        }
    }

    // ==================== Placed Markers ====================

    /** @return the ids of the markers this player has placed, in placement order */
    public List<UUID> getPlacedMarkers() {
        return readUuidList(root(), PLACED_MARKERS_KEY);
    }

    /**
     * Tracks a newly placed marker's id - see {@link #getPlacedMarkers()}.
     *
     * @return {@code true} if it was added, {@code false} if already tracked
     */
    public boolean addPlacedMarker(UUID uuid) {
        List<UUID> current = getPlacedMarkers();
        if (current.contains(uuid)) {
            return false;
        }
        current.add(uuid);
        writeUuidList(root(), PLACED_MARKERS_KEY, current);
        return true;
    }

    // ==================== Active Helpers ====================

    /** @return the subset of marked entities currently set as helpers */
    public Set<UUID> getActiveHelpers() {
        // LinkedHashSet keeps the stored order and drops any duplicate ids.
        return new LinkedHashSet<>(readUuidList(root(), HELPERS_KEY));
    }

    /**
     * Sets whether {@code uuid} is a helper. No-op (and no error) if {@code uuid} isn't currently
     * in the marked list. A helper and a doer are mutually exclusive for the same entity -
     * setting {@code active} here clears a doer flag.
     */
    public void setHelperActive(UUID uuid, boolean active) {
        // This check keeps helpers a subset of marks, and it runs before anything is written.
        if (!getMarkedEntities().contains(uuid)) {
            return;
        }
        Set<UUID> helpers = getActiveHelpers();
        // add and remove report whether the set changed, so NBT is rewritten only on a real
        // change.
        boolean changed = active ? helpers.add(uuid) : helpers.remove(uuid);
        if (changed) {
            writeUuidList(root(), HELPERS_KEY, new ArrayList<>(helpers));
        }
        // The doer mark check passes here because uuid was just confirmed as marked, so the doer
        // entry is really cleared.
        if (active) {
            // mutually exclusive with doers
            setDoerActive(uuid, false);
        }
    }

    // ==================== Active Doers ====================

    /** @return the subset of marked entities currently set as doers */
    public Set<UUID> getActiveDoers() {
        return new LinkedHashSet<>(readUuidList(root(), DOERS_KEY));
    }

    /**
     * Sets whether {@code uuid} is an active doer. No-op (and no error) if {@code uuid} isn't
     * currently in the marked list. Mutually exclusive with helpers for the same entity -
     * setting {@code active} here clears a helper flag.
     */
    public void setDoerActive(UUID uuid, boolean active) {
        if (!getMarkedEntities().contains(uuid)) {
            return;
        }
        Set<UUID> doers = getActiveDoers();
        boolean changed = active ? doers.add(uuid) : doers.remove(uuid);
        if (changed) {
            writeUuidList(root(), DOERS_KEY, new ArrayList<>(doers));
        }
        // This clears the helper entry directly, mirroring setHelperActive, so an entity is never
        // in both lists after either setter.
        if (active) {
            // mutually exclusive with helpers
            Set<UUID> helpers = getActiveHelpers();
            if (helpers.remove(uuid)) {
                writeUuidList(root(), HELPERS_KEY, new ArrayList<>(helpers));
            }
        }
    }

    // ==================== UUID List NBT ====================

    private static List<UUID> readUuidList(CompoundTag root, String key) {
        // A missing key or a list of another element type reads as empty, and entries without an
        // id are skipped.
        ListTag list = root.getList(key, Tag.TAG_COMPOUND);
        List<UUID> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (entry.hasUUID(UUID_FIELD)) {
                out.add(entry.getUUID(UUID_FIELD));
            }
        }
        return out;
    }

    /**
     * Replaces the whole list under key; an empty input stores an empty list rather than removing
     * the key.
     */
    private static void writeUuidList(CompoundTag root, String key, List<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uuid : uuids) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID(UUID_FIELD, uuid);
            list.add(entry);
        }
        root.put(key, list);
    }
}
