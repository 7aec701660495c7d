/*
 * A stationary, dark-tinted translucent particle. Growth and fading are handled separately.
 * getQuadSize scales the size every frame using partialTicks, while tick only counts age and
 * updates alpha. Both read the age and lifetime set in the constructor.
 */
package org.valrolix.petals.client.particule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Patch of darkness lying on the ground of a Red Shadow Crimea lane. It does not move, grows from
 * nothing over its first 5 ticks and fades out over its second half. Lives 20 to 29 ticks.
 */
public class ShadowCarpetParticle extends TextureSheetParticle {
    private static final float QUAD_SIZE = 0.5f;
    private static final int BASE_LIFE_TICKS = 20;

    protected ShadowCarpetParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.pickSprite(sprites);
        // The passed velocity is discarded, so the patch stays where it was spawned.
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        // A near-black colour with a slight red-purple tint, multiplied into the sprite.
        this.setColor(0.08f, 0.02f, 0.06f);
        this.quadSize = QUAD_SIZE;
        this.lifetime = BASE_LIFE_TICKS + this.random.nextInt(10);
        this.alpha = 0.85f;
        this.hasPhysics = false;
    }

    @Override
    public float getQuadSize(float partialTicks) {
        // partialTicks smooths growth between ticks. For example, age 2 with partialTicks 0.5
        // gives 2.5 / 5 = 0.5, so the drawn size is 0.25.
        float growProgress = Math.min(1.0f, (this.age + partialTicks) / 5.0f);
        return this.quadSize * growProgress;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // The age is compared before it is incremented, so removal happens on the tick after age
        // has reached lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
        } else {
            // For lifetime 20, half is 10. At age 15, alpha is 0.85 * 5 / 10 = 0.425, and at age
            // 20 it is 0, one tick before removal.
            float half = this.lifetime / 2.0f;
            if (this.age > half) {
                this.alpha = 0.85f * (this.lifetime - this.age) / half;
            }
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

        /**
         * The velocity arguments are passed on but are ignored by the constructor.
         */
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            return new ShadowCarpetParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
