// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.attack;

import java.util.function.Consumer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** While the mob has a target: swings, then after the delay runs the attack callback (no reach or sight check). */
public class ConditionlessAttack<E extends LivingEntity> extends DelayedBehaviour<E> {
    protected Consumer<E> attack = e -> {};

    public ConditionlessAttack(int delayTicks) {
        super(delayTicks);
    }

    public ConditionlessAttack<E> attack(Consumer<E> callback) {
        this.attack = callback;
        return this;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        return BrainUtils.getTargetOfEntity(entity) != null;
    }

    @Override
    protected void start(E entity) {
        entity.swing(InteractionHand.MAIN_HAND);
    }

    @Override
    protected void doDelayedAction(E entity) {
        attack.accept(entity);
    }
}
