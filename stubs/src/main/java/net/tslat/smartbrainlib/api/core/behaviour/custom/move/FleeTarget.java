// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Sets a walk target leading away from the attack target while it is closer than the flee distance. */
public class FleeTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    protected int fleeDistance = 20;
    protected float speedModifier = 1.0f;
    private WalkTarget fleeTarget;

    public FleeTarget<E> fleeDistance(int distance) {
        this.fleeDistance = distance;
        return this;
    }

    public FleeTarget<E> speedModifier(float speedModifier) {
        this.speedModifier = speedModifier;
        return this;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        return target != null && entity.distanceToSqr(target) < (double) fleeDistance * fleeDistance;
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null) return;
        Vec3 away = entity.position().subtract(target.position());
        away = away.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : new Vec3(away.x, 0, away.z).normalize();
        // The flee spot is a straight-line point fleeDistance from the target, with no terrain
        // check, while SmartBrainLib's version picks a reachable random position away from the
        // target.
        Vec3 to = target.position().add(away.scale(fleeDistance));
        fleeTarget = new WalkTarget(to, speedModifier, 0);
        BrainUtils.setMemory(entity, MemoryModuleType.WALK_TARGET, fleeTarget);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return fleeTarget != null && BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET) == fleeTarget;
    }

    @Override
    protected void stop(E entity) {
        if (BrainUtils.getMemory(entity, MemoryModuleType.WALK_TARGET) == fleeTarget)
            BrainUtils.clearMemory(entity, MemoryModuleType.WALK_TARGET);
        fleeTarget = null;
    }
}
