// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.ai.behaviour.path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** A tamed, non-sitting mob walks to its owner when farther than 6 blocks; teleports when farther than 24. */
public class SubordinateFollowOwner<E extends TamableAnimal> extends ExtendedBehaviour<E> {
    protected float speedModifier = 1.2f;
    protected double startDistance = 6, teleportDistance = 24;

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        LivingEntity owner = entity.getOwner();
        return entity.isTame() && !entity.isOrderedToSit() && owner != null && owner.level() == entity.level()
                && !owner.isSpectator() && entity.distanceToSqr(owner) > startDistance * startDistance;
    }

    @Override
    protected void start(E entity) {
        LivingEntity owner = entity.getOwner();
        if (owner == null) return;
        if (entity.distanceToSqr(owner) > teleportDistance * teleportDistance) {
            entity.moveTo(owner.getX(), owner.getY(), owner.getZ(), entity.getYRot(), entity.getXRot());
            entity.getNavigation().stop();
            BrainUtils.clearMemory(entity, MemoryModuleType.WALK_TARGET);
            return;
        }
        BrainUtils.setMemory(entity, MemoryModuleType.WALK_TARGET, new WalkTarget(new EntityTracker(owner, false), speedModifier, 2));
        BrainUtils.setMemory(entity, MemoryModuleType.LOOK_TARGET, new EntityTracker(owner, true));
    }
}
