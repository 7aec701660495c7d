// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Walks the mob (through its navigation) to the WALK_TARGET memory; clears it on arrival. */
public class MoveToWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private Vec3 lastPathedTo;

    public MoveToWalkTarget() {
        runFor(e -> 200);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET);
        if (target == null) return false;
        if (reached(entity, target)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.WALK_TARGET);
            return false;
        }
        return true;
    }

    protected static boolean reached(PathfinderMob entity, WalkTarget target) {
        Vec3 p = target.getTarget().currentPosition();
        // Arrival here means a straight-line distance within max(closeEnoughDist, 1), so 0 still
        // counts as within one block; SmartBrainLib, like vanilla, compares the block-grid
        // Manhattan distance against closeEnoughDist itself.
        double close = Math.max(target.getCloseEnoughDist(), 1);
        return entity.position().distanceToSqr(p) <= close * close;
    }

    @Override
    protected void start(ServerLevel level, E entity, long gameTime) {
        path(entity, gameTime);
    }

    private void path(E entity, long gameTime) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET);
        if (target == null) return;
        Vec3 p = target.getTarget().currentPosition();
        lastPathedTo = p;
        if (entity.getNavigation().moveTo(p.x, p.y, p.z, target.getSpeedModifier())) {
            BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        } else if (!BrainUtils.hasMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE)) {
            BrainUtils.setMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, gameTime);
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET);
        return target != null && !reached(entity, target) && !entity.getNavigation().isDone();
    }

    @Override
    protected void tick(ServerLevel level, E entity, long gameTime) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET);
        if (target != null && (lastPathedTo == null || target.getTarget().currentPosition().distanceToSqr(lastPathedTo) > 4))
            path(entity, gameTime);
    }

    @Override
    protected void stop(ServerLevel level, E entity, long gameTime) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET);
        if (target != null && reached(entity, target)) BrainUtils.clearMemory(entity, MemoryModuleType.WALK_TARGET);
        entity.getNavigation().stop();
        lastPathedTo = null;
    }
}
