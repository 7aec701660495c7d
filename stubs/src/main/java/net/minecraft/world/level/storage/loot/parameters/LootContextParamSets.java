// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;
import static net.minecraft.world.level.storage.loot.parameters.LootContextParams.*;

/**
 * Only six sets exist here, not keyed by id; Minecraft defines more, such as GIFT and BARTER, and
 * looks each up by name.
 */
public class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet(Set.of(), Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(ORIGIN), Set.of(THIS_ENTITY));
    public static final LootContextParamSet FISHING = new LootContextParamSet(Set.of(ORIGIN, TOOL), Set.of(THIS_ENTITY, ATTACKING_ENTITY));
    public static final LootContextParamSet ENTITY = new LootContextParamSet(Set.of(THIS_ENTITY, ORIGIN, DAMAGE_SOURCE),
            Set.of(ATTACKING_ENTITY, DIRECT_ATTACKING_ENTITY, LAST_DAMAGE_PLAYER));
    public static final LootContextParamSet BLOCK = new LootContextParamSet(Set.of(BLOCK_STATE, ORIGIN, TOOL),
            Set.of(THIS_ENTITY, BLOCK_ENTITY, EXPLOSION_RADIUS));
    public static final LootContextParamSet ALL_PARAMS = new LootContextParamSet(Set.of(), Set.of(THIS_ENTITY, LAST_DAMAGE_PLAYER,
            DAMAGE_SOURCE, ATTACKING_ENTITY, DIRECT_ATTACKING_ENTITY, ORIGIN, BLOCK_STATE, BLOCK_ENTITY, TOOL, EXPLOSION_RADIUS));
}
