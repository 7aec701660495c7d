// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.sensor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** A sensor: every scanRate ticks it reads the world around the entity into brain memories. */
public abstract class ExtendedSensor<E extends LivingEntity> {
    protected int scanRate = 20;
    private int nextScan;

    public final void tick(ServerLevel level, E entity) {
        if (--nextScan <= 0) {
            nextScan = scanRate;
            doTick(level, entity);
        }
    }

    protected abstract void doTick(ServerLevel level, E entity);
}
