// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.particle;

/** The batch a particle is drawn in. */
public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new Named("PARTICLE_SHEET_TRANSLUCENT");
    ParticleRenderType NO_RENDER = new Named("NO_RENDER");

    String name();

    record Named(String name) implements ParticleRenderType {
        @Override
        public String toString() { return name; }
    }
}
