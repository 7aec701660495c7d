// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

/**
 * The game's class holds only keys and builds no tables.
 */
public class BuiltInLootTables {
    public static final ResourceKey<LootTable> EMPTY = key("empty");
    public static final ResourceKey<LootTable> FISHING = key("gameplay/fishing");

    private static final Map<ResourceKey<LootTable>, LootTable> VANILLA = new HashMap<>();

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(path));
    }

    /**
     * The vanilla table for a key, as the game's data would give it: fishing, the zombie's drops, and the self-drop of
     * every registered block under blocks/&lt;name&gt;; LootTable.EMPTY for anything else.
     * The server's reloadable registries answer from here.
     */
    public static synchronized LootTable vanilla(ResourceKey<LootTable> key) {
        LootTable table = VANILLA.get(key);
        if (table == null) {
            table = build(key);
            if (table != LootTable.EMPTY) table.setLootTableId(key.location());
            VANILLA.put(key, table);
        }
        return table;
    }

    private static LootTable build(ResourceKey<LootTable> key) {
        // This stub uses a single flat pool, while the game's fishing table picks among fish, junk
        // and treasure sub-tables.
        if (key.equals(FISHING)) {
            return LootTable.lootTable().withPool(LootPool.lootPool()
                    .add(LootItem.lootTableItem(Items.COD).setWeight(60))
                    .add(LootItem.lootTableItem(Items.SALMON).setWeight(25))
                    .add(LootItem.lootTableItem(Items.FISHING_ROD).setWeight(2))
                    .add(LootItem.lootTableItem(Items.ARROW).setWeight(5))).build();
        }
        // The game's zombie also rarely drops carrots and potatoes.
        if (key.location().equals(ResourceLocation.withDefaultNamespace("entities/zombie"))) {
            return LootTable.lootTable()
                    .withPool(LootPool.lootPool().add(LootItem.lootTableItem(Items.ROTTEN_FLESH).setCount(0, 2)))
                    .withPool(LootPool.lootPool().when(new LootItemKilledByPlayerCondition()).when(new LootItemRandomChanceCondition(0.025F))
                            .add(LootItem.lootTableItem(Items.IRON_INGOT))).build();
        }
        ResourceLocation id = key.location();
        // Any block with an item drops itself here, with no regard for tools or silk touch.
        if (id.getPath().startsWith("blocks/")) {
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(7)));
            if (block != null && block.asItem() != Items.AIR) {
                return LootTable.lootTable().withPool(LootPool.lootPool().add(LootItem.lootTableItem(block))).build();
            }
        }
        return LootTable.EMPTY;
    }
}
