/*
 * Black petals reuse RedPetalParticle's drift, sway, random lifetime and fade unchanged. Only the
 * sprite set passed in differs, so any change to the red petal's tick also changes this particle.
 */
package org.valrolix.petals.client.particule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Black petal of the shadow petal effect. It moves and fades like the red petal, with the black
 * petal sprites.
 */
public class BlackPetalParticle extends RedPetalParticle {
    /**
     * Protected, so instances are made through the Factory below.
     */
    protected BlackPetalParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, vx, vy, vz, sprites);
    }

    /**
     * Keeps the sprite set it was built with and hands it to every particle it creates; the type
     * argument is not used.
     */
    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            return new BlackPetalParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
