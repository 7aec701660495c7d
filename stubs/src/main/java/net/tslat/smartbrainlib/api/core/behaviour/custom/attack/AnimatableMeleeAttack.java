// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.attack;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Swings at the attack target when it is in reach, then hits it (doHurtTarget) after the delay; 20 ticks between attacks. */
public class AnimatableMeleeAttack<E extends Mob> extends DelayedBehaviour<E> {
    protected LivingEntity target;

    public AnimatableMeleeAttack(int delayTicks) {
        super(delayTicks);
        cooldownFor(e -> 20);
    }

    /** Vanilla-like melee reach: the attacker's box grown by 0.83 horizontally touches the target. */
    protected static boolean inReach(Mob entity, LivingEntity target) {
        return entity.getBoundingBox().inflate(0.83, 0.0, 0.83).intersects(target.getBoundingBox());
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        target = BrainUtils.getTargetOfEntity(entity);
        return target != null && target.isAlive() && inReach(entity, target);
    }

    @Override
    protected void start(E entity) {
        entity.swing(InteractionHand.MAIN_HAND);
    }

    @Override
    protected void doDelayedAction(E entity) {
        if (target != null && target.isAlive() && inReach(entity, target)) entity.doHurtTarget(target);
        target = null;
    }
}
