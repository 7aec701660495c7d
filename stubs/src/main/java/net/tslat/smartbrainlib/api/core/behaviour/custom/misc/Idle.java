// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.misc;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

/** Does nothing for its run time (keeps the slot busy so other tasks in a group don't run). */
public class Idle<E extends LivingEntity> extends ExtendedBehaviour<E> {
    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }
}
