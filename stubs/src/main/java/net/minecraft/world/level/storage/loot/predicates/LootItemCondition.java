// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

/** A test on a loot roll (killed by a player, random chance...); read from JSON by its "condition" type. */
public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = Codec.lazyInitialized(() -> LootItemConditions.TYPE_CODEC
            .dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec));

    LootItemConditionType getType();
}
