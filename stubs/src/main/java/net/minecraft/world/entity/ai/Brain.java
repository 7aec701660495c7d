// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai;

import com.mojang.serialization.Dynamic;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Memory store of an entity's brain; behaviours/sensors are run by the owner (SmartBrainLib) when it ticks the brain. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> expiries = new HashMap<>();
    private long time;

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<?> sensorTypes) {
        for (MemoryModuleType<?> t : memoryTypes) memories.put(t, Optional.empty());
    }

    public static <E extends LivingEntity> Provider<E> provider(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<?> sensorTypes) {
        return new Provider<>(memoryTypes, sensorTypes);
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) { return getMemory(type).isPresent(); }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<?> v = memories.get(type);
        // An unregistered type gives empty here, while the game throws IllegalStateException.
        return v == null ? Optional.empty() : (Optional<U>) v;
    }

    public <U> void setMemory(MemoryModuleType<U> type, @Nullable U value) { setMemory(type, Optional.ofNullable(value)); }

    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) {
        // The game ignores memory types the brain was not built with; here any type is stored.
        memories.put(type, value.isPresent() ? value : Optional.empty());
        expiries.remove(type);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) { setMemory(type, Optional.empty()); }

    /** Advances memory expiry by one tick. */
    public void tick(ServerLevel level, E entity) {
        time++;
        expiries.entrySet().removeIf(e -> {
            if (e.getValue() <= time) {
                memories.put(e.getKey(), Optional.empty());
                return true;
            }
            return false;
        });
    }

    /** Makes brains; SmartBrainLib subclasses it (the real game opens it up for that). */
    public static class Provider<E extends LivingEntity> {
        private final Collection<? extends MemoryModuleType<?>> memoryTypes;
        private final Collection<?> sensorTypes;

        public Provider(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<?> sensorTypes) {
            this.memoryTypes = memoryTypes;
            this.sensorTypes = sensorTypes;
        }

        /**
         * The saved data is ignored, so no memories are restored, unlike the game, which decodes
         * them.
         */
        public Brain<E> makeBrain(Dynamic<?> data) { return new Brain<>(memoryTypes, sensorTypes); }
    }
}
