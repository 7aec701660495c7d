// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** Rolls N times; each roll picks one entry by weight. */
public class LootPool {
    private final List<LootItem> entries;
    private final List<LootItemCondition> conditions;
    private final int rolls;
    private final float bonusRollsPerLuck;

    private LootPool(List<LootItem> entries, List<LootItemCondition> conditions, int rolls, float bonusRollsPerLuck) {
        this.entries = List.copyOf(entries); this.conditions = List.copyOf(conditions);
        this.rolls = rolls; this.bonusRollsPerLuck = bonusRollsPerLuck;
    }

    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(Consumer<ItemStack> out, LootContext ctx) {
        for (LootItemCondition c : conditions) if (!c.test(ctx)) return;
        int total = 0;
        // Weights ignore luck here; Minecraft adds each entry's quality times luck.
        for (LootItem e : entries) total += e.getWeight();
        if (total <= 0) return;
        int n = rolls + (int) Math.floor(bonusRollsPerLuck * ctx.getLuck());
        for (int i = 0; i < n; i++) {
            int pick = ctx.getRandom().nextInt(total);
            for (LootItem e : entries) {
                pick -= e.getWeight();
                if (pick < 0) { out.accept(e.create(ctx.getRandom())); break; }
            }
        }
    }

    public static class Builder {
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        /**
         * No setters exist for these, so each pool rolls once with no luck bonus; Minecraft's
         * builder has setRolls and setBonusRolls.
         */
        private int rolls = 1;
        private float bonusRolls;

        public Builder add(LootItem entry) { entries.add(entry); return this; }
        public Builder when(LootItemCondition condition) { conditions.add(condition); return this; }
        public LootPool build() { return new LootPool(entries, conditions, rolls, bonusRolls); }
    }
}
