// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Server-side particle helpers (particles are sent through the server level; nothing is drawn here). */
public final class TensuraParticleHelper {
    private TensuraParticleHelper() {}

    /** Sends a ring of particles around the entity's body at the given distance from its centre. */
    public static void addServerParticlesAroundSelf(Entity entity, ParticleOptions particle, double distance) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2 * i / 8;
            level.sendParticles(particle, entity.getX() + Math.cos(angle) * distance,
                    entity.getY() + entity.getBbHeight() / 2, entity.getZ() + Math.sin(angle) * distance, 1, 0, 0, 0, 0);
        }
    }
}
