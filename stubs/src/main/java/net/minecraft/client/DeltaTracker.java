// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

/** Partial-tick source for rendering. */
public interface DeltaTracker {
    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** A tracker whose partial tick is set by the host (the stand-in renders at chosen partial ticks). */
    class Timer implements DeltaTracker {
        private float partialTick;

        public void setPartialTick(float partialTick) { this.partialTick = partialTick; }

        @Override public float getGameTimeDeltaTicks() { return 1.0F; }

        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }

        @Override public float getRealtimeDeltaTicks() { return 1.0F; }
    }
}
