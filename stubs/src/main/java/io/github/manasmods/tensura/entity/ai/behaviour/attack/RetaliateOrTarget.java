// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.ai.behaviour.attack;

import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Targets whoever hurt this mob; for an owned mob also whoever hurt its owner or whom the owner attacked. */
public class RetaliateOrTarget<E extends Mob> extends ExtendedBehaviour<E> {
    private LivingEntity toTarget;

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        toTarget = pick(entity, BrainUtils.getMemory(entity, MemoryModuleType.HURT_BY_ENTITY));
        if (toTarget == null && entity instanceof OwnableEntity ownable && ownable.getOwner() != null) {
            LivingEntity owner = ownable.getOwner();
            toTarget = pick(entity, owner.getLastHurtByMob());
            if (toTarget == null) toTarget = pick(entity, owner.getLastHurtMob());
        }
        return toTarget != null;
    }

    private LivingEntity pick(E entity, Entity entityCandidate) {
        if (!(entityCandidate instanceof LivingEntity candidate) || !candidate.isAlive() || candidate == entity || candidate.level() != entity.level()) return null;
        if (entity instanceof ISubordinate sub && sub.shouldStopTarget(entity, candidate)) return null;
        return candidate;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, toTarget);
        toTarget = null;
    }
}
