// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Memory helpers over an entity's brain. */
public final class BrainUtils {
    private BrainUtils() {}

    @Nullable
    public static <T> T getMemory(LivingEntity entity, MemoryModuleType<T> memory) {
        return entity.getBrain().getMemory(memory).orElse(null);
    }

    public static boolean hasMemory(LivingEntity entity, MemoryModuleType<?> memory) {
        return entity.getBrain().hasMemoryValue(memory);
    }

    public static <T> void setMemory(LivingEntity entity, MemoryModuleType<T> memory, @Nullable T value) {
        if (value == null) entity.getBrain().eraseMemory(memory);
        else entity.getBrain().setMemory(memory, value);
    }

    public static void clearMemory(LivingEntity entity, MemoryModuleType<?> memory) {
        entity.getBrain().eraseMemory(memory);
    }

    /** The ATTACK_TARGET memory, or the mob's own target when the brain holds none. */
    @Nullable
    public static LivingEntity getTargetOfEntity(LivingEntity entity) {
        LivingEntity target = getMemory(entity, MemoryModuleType.ATTACK_TARGET);
        if (target == null && entity instanceof Mob mob) target = mob.getTarget();
        return target;
    }

    /** Sets (or clears, with null) both the ATTACK_TARGET memory and the mob's target. */
    public static void setTargetOfEntity(LivingEntity entity, @Nullable LivingEntity target) {
        if (entity instanceof Mob mob) mob.setTarget(target);
        setMemory(entity, MemoryModuleType.ATTACK_TARGET, target);
    }
}
