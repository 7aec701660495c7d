// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.function.Function;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** A behaviour whose action happens a delay after it starts (e.g. the hit at the end of a swing). */
public abstract class DelayedBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected Function<E, Integer> delayProvider;
    private long actionAt;
    private boolean done;

    protected DelayedBehaviour(int delayTicks) {
        delayFor(e -> delayTicks);
    }

    public DelayedBehaviour<E> delayFor(Function<E, Integer> delayProvider) {
        this.delayProvider = delayProvider;
        runFor(e -> Math.max(0, delayProvider.apply(e)) + 1);
        return this;
    }

    /** The delayed action. */
    protected abstract void doDelayedAction(E entity);

    @Override
    protected void start(ServerLevel level, E entity, long gameTime) {
        done = false;
        actionAt = gameTime + Math.max(0, delayProvider.apply(entity));
        start(entity);
        if (gameTime >= actionAt) fire(entity);
    }

    private void fire(E entity) {
        done = true;
        doDelayedAction(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return !done;
    }

    @Override
    protected void tick(ServerLevel level, E entity, long gameTime) {
        if (!done && gameTime >= actionAt) fire(entity);
    }
}
