// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Targets the entity that last hurt this mob, else the nearest sensed entity passing the attackable predicate. */
public class TargetOrRetaliate<E extends Mob> extends ExtendedBehaviour<E> {
    protected Predicate<LivingEntity> canAttackPredicate =
            target -> target.isAlive() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    protected LivingEntity toTarget;

    public TargetOrRetaliate<E> attackablePredicate(Predicate<LivingEntity> predicate) {
        this.canAttackPredicate = predicate;
        return this;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        toTarget = null;
        LivingEntity attacker = BrainUtils.getMemory(entity, MemoryModuleType.HURT_BY_ENTITY);
        if (attacker != null && attacker.isAlive() && attacker != entity && !entity.isAlliedTo(attacker)) {
            toTarget = attacker;
            return true;
        }
        List<LivingEntity> nearby = BrainUtils.getMemory(entity, MemoryModuleType.NEAREST_LIVING_ENTITIES);
        if (nearby == null) return false;
        for (LivingEntity e : nearby) {
            if (e != entity && e.isAlive() && !entity.isAlliedTo(e) && canAttackPredicate.test(e)) {
                toTarget = e;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, toTarget);
        toTarget = null;
    }
}
