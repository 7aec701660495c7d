// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** One loot roll: its parameters, a random source and the id of the table being rolled. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random) { this.params = params; this.random = random; }

    public RandomSource getRandom() { return random; }
    public float getLuck() { return params.getLuck(); }
    public boolean hasParam(LootContextParam<?> param) { return params.hasParam(param); }
    public void setQueriedLootTableId(ResourceLocation id) { this.queriedLootTableId = id; }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) { this.params = params; }

        public LootContext create(Optional<ResourceLocation> sequence) {
            return new LootContext(params, random != null ? random : params.getLevel().getRandom());
        }
    }
}
