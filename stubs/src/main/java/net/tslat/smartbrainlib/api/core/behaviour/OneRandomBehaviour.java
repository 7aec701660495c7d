// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Runs one child behaviour picked at random among those whose start conditions pass. */
public class OneRandomBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public OneRandomBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    @Override
    protected ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime) {
        List<ExtendedBehaviour<? super E>> order = new ArrayList<>(behaviours);
        for (int i = order.size() - 1; i > 0; i--) {
            int j = entity.getRandom().nextInt(i + 1);
            order.set(j, order.set(i, order.get(j)));
        }
        return tryChildren(order, level, entity, gameTime);
    }
}
