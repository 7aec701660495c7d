// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.sensor.custom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Marks CANT_REACH_WALK_TARGET_SINCE when the mob's navigation stopped short of its walk target. */
public class UnreachableTargetSensor<E extends LivingEntity> extends ExtendedSensor<E> {
    public UnreachableTargetSensor() {
        this.scanRate = 5;
    }

    @Override
    protected void doTick(ServerLevel level, E entity) {
        WalkTarget walk = BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET);
        if (!(entity instanceof Mob mob) || walk == null) {
            BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
            return;
        }
        double close = Math.max(walk.getCloseEnoughDist(), 1) + 1;
        boolean stuck = mob.getNavigation().isDone()
                && mob.position().distanceToSqr(walk.getTarget().currentPosition()) > close * close;
        if (!stuck) BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        else if (!BrainUtils.hasMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE))
            BrainUtils.setMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, level.getGameTime());
    }
}
