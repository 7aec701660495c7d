// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** Passes when a player dealt the last damage. */
public record LootItemKilledByPlayerCondition() implements LootItemCondition {
    private static final LootItemKilledByPlayerCondition INSTANCE = new LootItemKilledByPlayerCondition();
    public static final MapCodec<LootItemKilledByPlayerCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override public LootItemConditionType getType() { return LootItemConditions.KILLED_BY_PLAYER; }
    @Override public boolean test(LootContext ctx) { return ctx.hasParam(LootContextParams.LAST_DAMAGE_PLAYER); }
}
