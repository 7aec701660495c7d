// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

/** Partial-tick source for rendering. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A tracker whose partial tick is set by the host (the stand-in renders at chosen partial ticks). */
    class Timer implements DeltaTracker {
        private float partialTick;

        public void setPartialTick(float partialTick) { this.partialTick = partialTick; }

        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
    }
}
