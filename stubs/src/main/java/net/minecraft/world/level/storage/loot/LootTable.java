// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.CommonHooks;

/** Pools of weighted entries; a roll runs every pool, then NeoForge's global loot modifiers. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<LootPool> pools;
    private ResourceLocation lootTableId;

    private LootTable(List<LootPool> pools) { this.pools = List.copyOf(pools); }

    public static Builder lootTable() { return new Builder(); }

    public void setLootTableId(ResourceLocation id) { if (this.lootTableId == null) this.lootTableId = id; }

    /**
     * No random sequence reaches the context here; Minecraft's table passes its own.
     */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) { return getRandomItems(new LootContext.Builder(params).create(Optional.empty())); }

    public void getRandomItems(LootParams params, Consumer<ItemStack> out) { getRandomItems(params).forEach(out); }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext ctx) {
        ObjectArrayList<ItemStack> raw = new ObjectArrayList<>();
        getRandomItemsRaw(ctx, raw::add);
        if (lootTableId != null) ctx.setQueriedLootTableId(lootTableId);
        // Stacks return as rolled; Minecraft also splits any stack above its maximum size.
        return CommonHooks.modifyLoot(raw, ctx);
    }

    /** Rolls the pools only, without the loot modifiers. */
    public void getRandomItemsRaw(LootContext ctx, Consumer<ItemStack> out) {
        for (LootPool pool : pools) pool.addRandomItems(stack -> { if (!stack.isEmpty()) out.accept(stack); }, ctx);
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) { pools.add(pool.build()); return this; }
        public LootTable build() { return new LootTable(pools); }
    }
}
