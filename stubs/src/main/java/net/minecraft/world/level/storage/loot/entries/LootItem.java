// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A weighted pool entry that gives minCount..maxCount of an item. */
public class LootItem {
    private final Item item;
    private final int weight;
    private final int minCount;
    private final int maxCount;

    private LootItem(Item item, int weight, int minCount, int maxCount) {
        this.item = item; this.weight = weight; this.minCount = minCount; this.maxCount = maxCount;
    }

    /**
     * Returns the entry itself, where Minecraft returns a builder; setWeight and setCount each
     * give a new copy.
     */
    public static LootItem lootTableItem(ItemLike item) { return new LootItem(item.asItem(), 1, 1, 1); }

    public LootItem setWeight(int weight) { return new LootItem(item, weight, minCount, maxCount); }
    public LootItem setCount(int min, int max) { return new LootItem(item, weight, min, max); }

    public int getWeight() { return weight; }
    public ItemStack create(RandomSource random) {
        return new ItemStack(item, minCount + (maxCount > minCount ? random.nextInt(maxCount - minCount + 1) : 0));
    }
}
