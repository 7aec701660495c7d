// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** A behaviour that runs one of its child behaviours, chosen by pickBehaviour. */
public abstract class GroupBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final List<ExtendedBehaviour<? super E>> behaviours = new ArrayList<>();
    @Nullable protected ExtendedBehaviour<? super E> runningBehaviour;

    @SafeVarargs
    protected GroupBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        this.behaviours.addAll(List.of(behaviours));
    }

    /** Tries children in the group's order; returns the one that started, or null. */
    @Nullable
    protected abstract ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime);

    protected ExtendedBehaviour<? super E> tryChildren(List<ExtendedBehaviour<? super E>> order, ServerLevel level, E entity, long gameTime) {
        for (ExtendedBehaviour<? super E> b : order)
            if (b.tryStart(level, entity, gameTime)) return b;
        return null;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        runningBehaviour = pickBehaviour(level, entity, level.getGameTime());
        return runningBehaviour != null;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return runningBehaviour != null && runningBehaviour.isRunning();
    }

    @Override
    protected void tick(ServerLevel level, E entity, long gameTime) {
        if (runningBehaviour != null) runningBehaviour.tickOrStop(level, entity, gameTime);
    }

    @Override
    protected void stop(ServerLevel level, E entity, long gameTime) {
        if (runningBehaviour != null) runningBehaviour.doStop(level, entity, gameTime);
        runningBehaviour = null;
    }
}
