/*
 * Maps the thirty Testament weapon keys to registered items and turns them into item stacks. A
 * caller uses allocateGroups to pick a cluster for each slot, getWeaponKeyForGroup to turn a
 * cluster and a die face into a key, and createStack to build the item for that key. The only
 * state is the static DICE_GROUPS table and the KEY_TO_ITEM map, both fixed at class
 * initialisation. Every key in the table needs an entry in the map, or createStack returns an
 * empty stack for that weapon.
 */
package org.valrolix.petals.registry;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * The thirty Testament weapons grouped into five dice clusters of six, one
 * weapon per die face (1–6).
 */
public final class PetalsWeapons {

    private PetalsWeapons() {
    }

    /** Key per face (1–6) for each dice cluster. */
    private static final String[][] DICE_GROUPS = {
            {"longsword", "rapier", "glaive", "greatsword", "shotel", "tomahawk"},
            {"swordbreaker", "executioner", "five_fire_lance", "jousting_lance", "rapier_maingauche", "longbow"},
            {"lance_shield", "flail", "scythe", "sickle", "axe", "tonfa"},
            {"katana", "claymore", "halberd", "morningstar", "nodachi", "ribaudequin"},
            {"naginata", "jumonji_yari", "dagger", "flamethrower", "pavois", "javelin"}
    };

    /** Resolves a Testament key to its registered item. */
    @FunctionalInterface
    public interface ItemSupplier {
        /**
         * Called only when createStack runs, so the registry entry is resolved at stack-building
         * time and not when the map is built.
         */
        Item get();
    }

    /**
     * Map.ofEntries throws at class initialisation if a key appears twice, and the resulting map
     * cannot be changed.
     */
    private static final Map<String, ItemSupplier> KEY_TO_ITEM = Map.ofEntries(
            Map.entry("longsword", ReincarnationToolItems.TESTAMENT_LONGSWORD::get),
            Map.entry("rapier", ReincarnationToolItems.TESTAMENT_RAPIER::get),
            Map.entry("glaive", ReincarnationToolItems.TESTAMENT_GLAIVE::get),
            Map.entry("greatsword", ReincarnationToolItems.TESTAMENT_GREATSWORD::get),
            Map.entry("shotel", ReincarnationToolItems.TESTAMENT_SHOTEL::get),
            Map.entry("tomahawk", ReincarnationToolItems.TESTAMENT_TOMAHAWK::get),
            Map.entry("swordbreaker", ReincarnationToolItems.TESTAMENT_SWORDBREAKER::get),
            Map.entry("executioner", ReincarnationToolItems.TESTAMENT_EXECUTIONER::get),
            Map.entry("five_fire_lance", ReincarnationToolItems.TESTAMENT_FIVE_FIRE_LANCE::get),
            Map.entry("jousting_lance", ReincarnationToolItems.TESTAMENT_JOUSTING_LANCE::get),
            Map.entry("rapier_maingauche", ReincarnationToolItems.TESTAMENT_RAPIER_MAINGAUCHE::get),
            Map.entry("longbow", ReincarnationToolItems.TESTAMENT_LONGBOW::get),
            Map.entry("lance_shield", ReincarnationToolItems.TESTAMENT_LANCE_SHIELD::get),
            Map.entry("flail", ReincarnationToolItems.TESTAMENT_FLAIL::get),
            Map.entry("scythe", ReincarnationToolItems.TESTAMENT_SCYTHE::get),
            Map.entry("sickle", ReincarnationToolItems.TESTAMENT_SICKLE::get),
            Map.entry("axe", ReincarnationToolItems.TESTAMENT_AXE::get),
            Map.entry("tonfa", ReincarnationToolItems.TESTAMENT_TONFA::get),
            Map.entry("katana", ReincarnationToolItems.TESTAMENT_KATANA::get),
            Map.entry("claymore", ReincarnationToolItems.TESTAMENT_CLAYMORE::get),
            Map.entry("halberd", ReincarnationToolItems.TESTAMENT_HALBERD::get),
            Map.entry("morningstar", ReincarnationToolItems.TESTAMENT_MORNINGSTAR::get),
            Map.entry("nodachi", ReincarnationToolItems.TESTAMENT_NODACHI::get),
            Map.entry("ribaudequin", ReincarnationToolItems.TESTAMENT_RIBAUDEQUIN::get),
            Map.entry("naginata", ReincarnationToolItems.TESTAMENT_NAGINATA::get),
            Map.entry("jumonji_yari", ReincarnationToolItems.TESTAMENT_JUMONJI_YARI::get),
            Map.entry("dagger", ReincarnationToolItems.TESTAMENT_DAGGER::get),
            Map.entry("flamethrower", ReincarnationToolItems.TESTAMENT_FLAMETHROWER::get),
            Map.entry("pavois", ReincarnationToolItems.TESTAMENT_PAVOIS::get),
            Map.entry("javelin", ReincarnationToolItems.TESTAMENT_JAVELIN::get)
    );

    /** Key of the Testament on a cluster for a given face (1–6, clamped). */
    public static String getWeaponKeyForGroup(int group, int face) {
        // Out-of-range clusters snap to the nearest end, so group -2 uses cluster 0 and group 9
        // uses cluster 4.
        int groupIndex = Math.max(0, Math.min(group, DICE_GROUPS.length - 1));
        // Converts the 1-based face to a 0-based index after clamping, so face 0 reads index 0 and
        // face 7 reads index 5.
        int faceIndex = Math.max(1, Math.min(face, 6)) - 1;
        // For example, group 1 with face 3 returns "five_fire_lance".
        return DICE_GROUPS[groupIndex][faceIndex];
    }

    /**
     * Shuffles the dice-cluster indices and deals them out cyclically,
     * one per requested slot.
     */
    public static int[] allocateGroups(RandomSource random, int count) {
        int clusterCount = DICE_GROUPS.length;
        int[] clusters = new int[clusterCount];
        for (int i = 0; i < clusterCount; i++) {
            clusters[i] = i;
        }
        // Fisher–Yates shuffle: each position i swaps with a uniform j in [0, i], so every
        // ordering of the five clusters is equally likely.
        for (int i = clusterCount - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int tmp = clusters[i];
            clusters[i] = clusters[j];
            clusters[j] = tmp;
        }

        // A count of zero gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Wraps around the shuffled order, so no cluster repeats until all five are used;
            // shuffle {3,0,4,1,2} with count 7 gives {3,0,4,1,2,3,0}.
            result[i] = clusters[i % clusterCount];
        }
        return result;
    }

    /** Builds a stack of the given Testament, or {@link ItemStack#EMPTY} for an unknown key or missing item. */
    public static ItemStack createStack(String key) {
        // The map from Map.ofEntries does not accept a null key, so a null argument throws instead
        // of returning an empty stack.
        ItemSupplier supplier = KEY_TO_ITEM.get(key);
        if (supplier == null) {
            return ItemStack.EMPTY;
        }
        Item item = supplier.get();
        // A found item gives a stack of one.
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }
}
