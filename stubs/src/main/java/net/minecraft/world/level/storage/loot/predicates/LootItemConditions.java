// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** The condition types JSON can name, by id. */
public class LootItemConditions {
    /**
     * Only two condition types live in these local maps; Minecraft registers many more, such as
     * match_tool, in a built-in registry.
     */
    private static final Map<ResourceLocation, LootItemConditionType> BY_ID = new HashMap<>();
    private static final Map<LootItemConditionType, ResourceLocation> IDS = new HashMap<>();

    public static final LootItemConditionType RANDOM_CHANCE = register("random_chance", LootItemRandomChanceCondition.CODEC);
    public static final LootItemConditionType KILLED_BY_PLAYER = register("killed_by_player", LootItemKilledByPlayerCondition.CODEC);

    static final Codec<LootItemConditionType> TYPE_CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> BY_ID.containsKey(id) ? DataResult.success(BY_ID.get(id)) : DataResult.error(() -> "Unknown loot condition type: " + id),
            IDS::get);

    private static LootItemConditionType register(String name, MapCodec<? extends LootItemCondition> codec) {
        LootItemConditionType type = new LootItemConditionType(codec);
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BY_ID.put(id, type);
        IDS.put(type, id);
        return type;
    }
}
