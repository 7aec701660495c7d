// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.ai.behaviour.attack;

import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;
import java.util.function.Function;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Shoots the attack target (performRangedAttack with the shoot power) after the wind-up delay, then waits attackInterval ticks. */
public class RangedWeaponAttack<E extends TensuraHumanoidEntity> extends DelayedBehaviour<E> {
    protected final InteractionHand hand;
    protected Function<E, Float> shootPower = e -> 1.6f;
    protected double range = 32;
    protected LivingEntity target;

    public RangedWeaponAttack(InteractionHand hand) {
        super(0);
        this.hand = hand;
        cooldownFor(e -> 20);
    }

    public RangedWeaponAttack<E> shootPower(Function<E, Float> power) {
        this.shootPower = power;
        return this;
    }

    /** Ticks between two shots. */
    public RangedWeaponAttack<E> attackInterval(Function<E, Integer> interval) {
        cooldownFor(interval);
        return this;
    }

    private boolean canShoot(E entity, LivingEntity target) {
        return target != null && target.isAlive() && entity.usingRangedWeapon() && entity.distanceToSqr(target) <= range * range;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        target = BrainUtils.getTargetOfEntity(entity);
        return canShoot(entity, target);
    }

    @Override
    protected void start(E entity) {
        entity.swing(hand);
    }

    @Override
    protected void doDelayedAction(E entity) {
        if (canShoot(entity, target)) entity.performRangedAttack(target, shootPower.apply(entity));
        target = null;
    }
}
