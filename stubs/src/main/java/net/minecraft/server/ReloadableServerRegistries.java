// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** Data-driven registries of a running server: loot tables (set ones first, then the built-in vanilla ones). */
    public static class Holder {
        private final RegistryAccess registryAccess;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = lootTables.get(key);
            return table != null ? table : BuiltInLootTables.vanilla(key);
        }

    }
}
