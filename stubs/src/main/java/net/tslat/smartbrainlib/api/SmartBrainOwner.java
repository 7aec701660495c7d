// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrain;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

/** A mob whose brain is built from these sensors and task groups (see SmartBrainProvider). */
public interface SmartBrainOwner<T extends LivingEntity & SmartBrainOwner<T>> {
    List<? extends ExtendedSensor<? extends T>> getSensors();

    default BrainActivityGroup<? extends T> getCoreTasks() { return BrainActivityGroup.empty(); }

    default BrainActivityGroup<? extends T> getIdleTasks() { return BrainActivityGroup.empty(); }

    default BrainActivityGroup<? extends T> getFightTasks() { return BrainActivityGroup.empty(); }

    /** Ticks sensors, then core, idle or fight tasks (fight while an attack target is held). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default void tickBrain(LivingEntity entity) {
        if (entity.getBrain() instanceof SmartBrain brain && entity.level() instanceof ServerLevel level)
            brain.tick(level, entity);
    }
}
