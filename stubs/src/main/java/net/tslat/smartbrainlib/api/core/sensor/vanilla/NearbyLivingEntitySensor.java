// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.Comparator;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

/** NEAREST_LIVING_ENTITIES: living entities within 16 blocks, nearest first. */
public class NearbyLivingEntitySensor<E extends LivingEntity> extends ExtendedSensor<E> {
    protected double radius = 16;

    @Override
    protected void doTick(ServerLevel level, E entity) {
        List<LivingEntity> list = new java.util.ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                entity.getBoundingBox().inflate(radius), e -> e != entity && e.isAlive()));
        list.sort(Comparator.comparingDouble(entity::distanceToSqr));
        // Only this memory is written here, while SmartBrainLib's sensor also fills
        // NEAREST_VISIBLE_LIVING_ENTITIES.
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_LIVING_ENTITIES, list);
    }
}
