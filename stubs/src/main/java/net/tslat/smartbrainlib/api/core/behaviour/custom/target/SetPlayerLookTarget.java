// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Sets LOOK_TARGET to the nearest sensed player (within 8 blocks). */
public class SetPlayerLookTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected Player target;

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        target = BrainUtils.getMemory(entity, MemoryModuleType.NEAREST_VISIBLE_PLAYER);
        return target != null && target.isAlive() && !target.isSpectator() && entity.distanceToSqr(target) <= 64;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.LOOK_TARGET, new EntityTracker(target, true));
        target = null;
    }
}
