// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** One brain task: started when its conditions pass, ticked while it keeps running, then stopped. */
public abstract class ExtendedBehaviour<E extends LivingEntity> {
    private boolean running;
    private long endTime;
    private long cooldownUntil;
    protected Predicate<E> startCondition = e -> true;
    protected Function<E, Integer> runtimeProvider = e -> 60;
    protected Function<E, Integer> cooldownProvider = e -> 0;

    public boolean isRunning() { return running; }

    public ExtendedBehaviour<E> startCondition(Predicate<E> predicate) {
        this.startCondition = predicate;
        return this;
    }

    public ExtendedBehaviour<E> runFor(Function<E, Integer> timeProvider) {
        this.runtimeProvider = timeProvider;
        return this;
    }

    public ExtendedBehaviour<E> cooldownFor(Function<E, Integer> timeProvider) {
        this.cooldownProvider = timeProvider;
        return this;
    }

    public final boolean tryStart(ServerLevel level, E entity, long gameTime) {
        if (running || gameTime < cooldownUntil) return false;
        // The only start checks here are the predicate and checkExtraStartConditions;
        // SmartBrainLib also requires each behaviour's declared memory requirements to hold, which
        // this stub has no notion of.
        if (!startCondition.test(entity) || !checkExtraStartConditions(level, entity)) return false;
        running = true;
        endTime = gameTime + Math.max(1, runtimeProvider.apply(entity));
        start(level, entity, gameTime);
        if (!shouldKeepRunning(entity)) doStop(level, entity, gameTime);
        return true;
    }

    public final void tickOrStop(ServerLevel level, E entity, long gameTime) {
        if (gameTime < endTime && shouldKeepRunning(entity)) tick(level, entity, gameTime);
        else doStop(level, entity, gameTime);
    }

    public final void doStop(ServerLevel level, E entity, long gameTime) {
        if (!running) return;
        running = false;
        cooldownUntil = gameTime + cooldownProvider.apply(entity);
        stop(level, entity, gameTime);
    }

    protected boolean checkExtraStartConditions(ServerLevel level, E entity) { return true; }

    /** Whether the task keeps running after start (one-shot tasks return false). */
    protected boolean shouldKeepRunning(E entity) { return false; }

    protected void start(ServerLevel level, E entity, long gameTime) { start(entity); }

    protected void start(E entity) {}

    protected void tick(ServerLevel level, E entity, long gameTime) { tick(entity); }

    protected void tick(E entity) {}

    protected void stop(ServerLevel level, E entity, long gameTime) { stop(entity); }

    protected void stop(E entity) {}
}
