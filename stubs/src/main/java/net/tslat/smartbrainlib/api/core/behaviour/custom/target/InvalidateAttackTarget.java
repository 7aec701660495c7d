// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.function.BiPredicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Drops the attack target when it is dead, gone, a creative/spectator player, unreachable too long, or matches the predicate. */
public class InvalidateAttackTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected BiPredicate<E, LivingEntity> customPredicate = (entity, target) -> false;
    protected long pathfindingAttentionSpan = 200;

    public InvalidateAttackTarget<E> invalidateIf(BiPredicate<E, LivingEntity> predicate) {
        this.customPredicate = predicate;
        return this;
    }

    public InvalidateAttackTarget<E> stopTryingToPathAfter(long ticks) {
        this.pathfindingAttentionSpan = ticks;
        return this;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null) return false;
        if (!target.isAlive() || target.isRemoved() || target.level() != entity.level()) return true;
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return true;
        if (pathfindingAttentionSpan > 0) {
            Long since = BrainUtils.getMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
            if (since != null && level.getGameTime() - since > pathfindingAttentionSpan) return true;
        }
        return customPredicate.test(entity, target);
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, null);
        BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
    }
}
