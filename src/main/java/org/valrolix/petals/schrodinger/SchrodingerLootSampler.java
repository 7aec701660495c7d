package org.valrolix.petals.schrodinger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Samples an entity type's loot table to determine which item IDs it can drop.
 *
 * <p>A sample entity is constructed, fed into a {@link LootParams}, and
 * {@link LootTable#getRandomItems} is called N times, with a "seen" set
 * accumulating item IDs.</p>
 *
 * <p>Item identifiers are returned as the registry name string
 * (e.g., {@code "minecraft:bone"}).</p>
 */
public class SchrodingerLootSampler {

    /** The Branch of Reincarnation registry ID — excluded from sampling. */
    public static final String BRANCH_ID = "valrolix:branch_of_reincarnation";

    private SchrodingerLootSampler() {}

    /**
     * Rolls the entity's loot table N times and returns a map of
     * item-id → number of rolls it appeared in.
     *
     * @param player         The caster (used for the loot context).
     * @param entityType     The entity whose loot table to sample.
     * @param numSamples     How many times to roll the loot table.
     * @return               Item ID → appearance count. Empty if the loot
     *                       table is empty or no living sample entity can
     *                       be created.
     */
    public static Map<String, Integer> sample(ServerPlayer player,
                                                EntityType<?> entityType,
                                                int numSamples) {
        Map<String, Integer> occurrences = new HashMap<>();

        ResourceKey<LootTable> tableKey = entityType.getDefaultLootTable();
        LootTable table = player.server.reloadableRegistries().getLootTable(tableKey);
        // Identity check against the shared EMPTY table, so an entity type with no loot table
        // returns an empty map without building a sample or rolling.
        if (table == LootTable.EMPTY) {
            return occurrences;
        }

        ServerLevel level = player.serverLevel();

        // Build a sample entity instance to feed into the loot context. It
        // is never spawned. If creation fails, bail silently.
        Entity sample;
        try {
            // A null result needs no separate check: instanceof below is false for null, so it
            // also returns the empty map.
            sample = entityType.create(level);
        } catch (Exception e) {
            return occurrences;
        }
        // Only living entities are sampled; any other entity type gives an empty map even if it
        // has a loot table.
        if (!(sample instanceof LivingEntity livingSample)) {
            return occurrences;
        }
        // Placed at the caster so ORIGIN, and any location-based loot conditions, are evaluated
        // where the player stands.
        livingSample.setPos(player.getX(), player.getY(), player.getZ());

        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, livingSample)
                .withParameter(LootContextParams.ORIGIN, livingSample.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic())
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
                .create(LootContextParamSets.ENTITY);

        // A numSamples of zero or less skips the loop and returns an empty map. No count can
        // exceed numSamples; e.g. with 100 rolls, a count of 25 means the item dropped in a
        // quarter of them.
        for (int i = 0; i < numSamples; i++) {
            // Collect this roll's item IDs in a per-roll scratch set so
            // several stacks of the same item within a single roll count
            // once. Across rolls, each item increments once per roll.
            Set<String> seenThisRoll = new HashSet<>();
            table.getRandomItems(params, stack -> {
                if (!stack.isEmpty()) {
                    String id = BuiltInRegistries.ITEM
                            .getKey(stack.getItem())
                            .toString();
                    // Branch of Reincarnation is left out of the counts.
                    if (!id.equals(BRANCH_ID)) {
                        seenThisRoll.add(id);
                    }
                }
            });
            // Adds exactly 1 per roll per item; e.g. two bone stacks in one roll still add only 1
            // to the bone count.
            for (String id : seenThisRoll) occurrences.merge(id, 1, Integer::sum);
        }

        return occurrences;
    }
}
