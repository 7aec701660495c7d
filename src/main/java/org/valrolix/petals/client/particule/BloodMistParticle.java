/*
 * A dark red, translucent mist puff that lives 50 to 89 ticks. The constructor turns the caller's
 * velocity into a short, randomised drift with an upward push, and it picks a shade, size and
 * lifetime. tick moves the puff without collision, damps its speed and lowers its alpha.
 * getQuadSize scales the sprite up from zero over the first five ticks and keeps it growing until
 * removal. Factory is the provider the particle engine calls, and it hands its sprite set to each
 * new particle.
 */
package org.valrolix.petals.client.particule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public class BloodMistParticle extends TextureSheetParticle {
    private static final float BASE_QUAD_SIZE = 1.35f;
    private static final int AVERAGE_LIFE_TICKS = 70;
    private static final int LIFE_JITTER_TICKS = 20;
    private static final float RISE_FORCE = -0.05f;

    private final float originalAlpha;
    private final float minAlpha;

    protected BloodMistParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
        // The velocity fields are overwritten below, so zero is passed here and the caller's
        // velocity is used only through the adjusted values.
        super(level, x, y, z, 0, 0, 0);
        this.pickSprite(sprites);

        float scatterWidth = 0.3F;
        // Each axis gets uniform jitter in the range ±0.3 on top of the requested velocity.
        double adjustedVx = vx + (Math.random() * 2 - 1) * scatterWidth;
        double adjustedVy = vy + (Math.random() * 2 - 1) * scatterWidth;
        double adjustedVz = vz + (Math.random() * 2 - 1) * scatterWidth;
        double length = Math.sqrt(adjustedVx * adjustedVx + adjustedVy * adjustedVy + adjustedVz * adjustedVz);
        // Two randoms plus one give a value in [1, 3), so power falls in [0.09, 0.27). After the
        // extra 0.3 factor, horizontal speed is 0.027 to 0.081 blocks per tick.
        double power = (Math.random() + Math.random() + 1) * scatterWidth * scatterWidth;

        // Near-zero length would make the division blow up, so the puff then just drifts straight
        // up at 0.075.
        if (length > 1.0E-4) {
            this.xd = adjustedVx / length * power * scatterWidth;
            this.yd = adjustedVy / length * power * scatterWidth + scatterWidth * 0.25F;
            this.zd = adjustedVz / length * power * scatterWidth;
        } else {
            this.xd = 0;
            this.yd = scatterWidth * 0.25F;
            this.zd = 0;
        }

        // Shade falls in 0.85–0.99, so the red channel ranges from about 0.357 to 0.416.
        float shade = this.random.nextFloat() * 0.14F + 0.85F;

        float baseR = 0.42F;
        float baseG = 0.02F;
        float baseB = 0.07F;

        this.setColor(baseR * shade, baseG * shade, baseB * shade);
        this.originalAlpha = 0.65f;
        this.minAlpha = 0.05f;
        this.alpha = this.originalAlpha;
        this.quadSize = BASE_QUAD_SIZE;
        // 70 + [0, 39] − 20 gives a lifetime of 50 to 89 ticks.
        this.lifetime = AVERAGE_LIFE_TICKS + this.random.nextInt(40) - LIFE_JITTER_TICKS;
        this.hasPhysics = false;
    }

    @Override
    public float getQuadSize(float partialTicks) {
        // The 0.75 factor caps growth at 1.75× by the end of life. For example, halfway through,
        // progress is 0.375, and the size is 1.35 × 1.375 ≈ 1.86 once spawn-in is done.
        float lifeProgress = Mth.clamp(((float) this.age + partialTicks) / this.lifetime * 0.75F, 0F, 1.0F);
        // This uses age without partialTicks, so the size steps once per tick. At age 0 it is
        // zero, and it reaches full size at age 5.
        float spawnProgress = Mth.clamp(((float) this.age) / 5F, 0F, 1F);
        return this.quadSize * (1 + lifeProgress) * spawnProgress;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // The post-increment compares the age from before this tick, so the puff lives one tick
        // past lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
        } else {
            // Clamping to 0.2–0.7 drops alpha to 0.45 on the first tick and floors it at minAlpha.
            // For example, with lifetime 70 at age 55, (55−20)/70 = 0.5 gives alpha 0.15.
            float fadeProgress = Mth.clamp(((float) (this.age - LIFE_JITTER_TICKS)) / this.lifetime, 0.2F, 0.7F);
            this.alpha = Math.max(this.originalAlpha - fadeProgress, this.minAlpha);
            // Subtracting the negative constant adds 0.002 upward each tick. With the 0.85
            // damping, vertical speed settles near 0.011.
            this.yd -= -0.002F;

            this.move(this.xd, this.yd, this.zd);
            this.yd *= 0.85;
            this.xd *= 0.94;
            this.zd *= 0.94;
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is needed because alpha changes every tick.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            return new BloodMistParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
