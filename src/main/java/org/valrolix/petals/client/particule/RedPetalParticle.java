package org.valrolix.petals.client.particule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * Red petal around returner races. It keeps the drift it was spawned with, sways a little from
 * side to side and fades out over its last ticks. Lives 40 to 59 ticks.
 */
public class RedPetalParticle extends TextureSheetParticle {
    private static final float QUAD_SIZE = 0.12f;
    private static final int BASE_LIFE_TICKS = 40;
    private static final int FADE_TICKS = 10;

    protected RedPetalParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.pickSprite(sprites);
        // The spawn velocity is used as given; the senders already add their own jitter.
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.quadSize = QUAD_SIZE;
        this.lifetime = BASE_LIFE_TICKS + this.random.nextInt(20);
        this.alpha = 1.0f;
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
            // A small sideways sway, one full swing about every 30 ticks.
            double sway = Math.sin(this.age * 0.2) * 0.004;
            this.move(this.xd + sway, this.yd, this.zd - sway);
            // Fades linearly over the last FADE_TICKS ticks.
            this.alpha = Mth.clamp((this.lifetime - this.age) / (float) FADE_TICKS, 0.0f, 1.0f);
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
            return new RedPetalParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
