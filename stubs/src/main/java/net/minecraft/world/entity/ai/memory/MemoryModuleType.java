// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai.memory;

import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;

/** Key of a brain memory. */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = register("attack_target");
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = register("hurt_by_entity");
    public static final MemoryModuleType<net.minecraft.world.damagesource.DamageSource> HURT_BY = register("hurt_by");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = register("walk_target");
    public static final MemoryModuleType<net.minecraft.world.entity.ai.behavior.PositionTracker> LOOK_TARGET = register("look_target");
    public static final MemoryModuleType<Long> CANT_REACH_WALK_TARGET_SINCE = register("cant_reach_walk_target_since");
    public static final MemoryModuleType<java.util.List<LivingEntity>> NEAREST_LIVING_ENTITIES = register("nearest_living_entities");
    public static final MemoryModuleType<java.util.List<net.minecraft.world.entity.player.Player>> NEAREST_PLAYERS = register("nearest_players");
    public static final MemoryModuleType<net.minecraft.world.entity.player.Player> NEAREST_VISIBLE_PLAYER = register("nearest_visible_player");
    private String name = "memory";

    /**
     * The codec argument is ignored here, whereas Minecraft keeps it for saving the memory.
     */
    public MemoryModuleType(Optional<?> codec) { }

    /**
     * This only builds and names the type; unlike Minecraft, it adds nothing to the memory module
     * registry.
     */
    private static <U> MemoryModuleType<U> register(String name) {
        MemoryModuleType<U> type = new MemoryModuleType<>(Optional.empty());
        type.name = "minecraft:" + name;
        return type;
    }

    @Override public String toString() { return name; }
}
