// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location; this.range = range; this.newSystem = newSystem;
    }

    /**
     * The range is fixed at 16 here; the real event's range grows with volume above 1.
     */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
