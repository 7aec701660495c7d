package org.valrolix.petals.client.particule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One point of a gravity distortion ring. It moves with exactly the tangential velocity it was
 * sent with, so the ring appears to turn, and fades out over its short life. A new ring is sent
 * every 10 ticks, so each point lives 10 ticks.
 */
public class GravityArcParticle extends TextureSheetParticle {
    private static final float QUAD_SIZE = 0.15f;
    private static final int LIFE_TICKS = 10;

    protected GravityArcParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.pickSprite(sprites);
        // No drag and no gravity: the velocity stays the tangent the server computed.
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.quadSize = QUAD_SIZE;
        this.lifetime = LIFE_TICKS;
        this.alpha = 0.8f;
        this.hasPhysics = false;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        if (this.age++ >= this.lifetime) {
            this.remove();
        } else {
            this.move(this.xd, this.yd, this.zd);
            this.alpha = 0.8f * (1.0f - (float) this.age / this.lifetime);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            return new GravityArcParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
