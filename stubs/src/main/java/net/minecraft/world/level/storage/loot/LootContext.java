// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** One loot roll: its parameters, a random source and the id of the table being rolled. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random) { this.params = params; this.random = random; }

    public RandomSource getRandom() { return random; }
    public ServerLevel getLevel() { return params.getLevel(); }
    public float getLuck() { return params.getLuck(); }
    public boolean hasParam(LootContextParam<?> param) { return params.hasParam(param); }
    public <T> T getParam(LootContextParam<T> param) { return params.getParameter(param); }
    public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public void setQueriedLootTableId(ResourceLocation id) { this.queriedLootTableId = id; }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSeed(long seed) { if (seed != 0L) random = RandomSource.create(seed); return this; }

        public LootContext create(Optional<ResourceLocation> sequence) {
            return new LootContext(params, random != null ? random : params.getLevel().getRandom());
        }
    }
}
