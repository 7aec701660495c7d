// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.ai.behaviour;

import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Shared brain behaviours of Tensura mobs. */
public final class TensuraBehaviourHelper {
    private TensuraBehaviourHelper() {}

    /** A wandering mob that strayed more than 8 blocks from its wander spot walks back to it. */
    public static <E extends TensuraTamableEntity> ExtendedBehaviour<E> getMoveToWanderPos() {
        return new ExtendedBehaviour<E>() {
            @Override
            protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
                BlockPos pos = entity.getWanderPos();
                return entity.isWandering() && !entity.isOrderedToSit() && pos != null
                        && entity.position().distanceToSqr(Vec3.atBottomCenterOf(pos)) > 64;
            }

            @Override
            protected void start(E entity) {
                BrainUtils.setMemory(entity, MemoryModuleType.WALK_TARGET,
                        new WalkTarget(Vec3.atBottomCenterOf(entity.getWanderPos()), 1.0f, 2));
            }
        };
    }
}
