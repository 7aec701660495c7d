// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world;

/** Local difficulty; this stand-in has no Difficulty setting, so it grows with level time only (normal difficulty). */
public class DifficultyInstance {
    private final float effectiveDifficulty;
    public DifficultyInstance(long levelTime) { this.effectiveDifficulty = 2.0f + Math.min(1f, levelTime / 1440000f) * 0.5f; }
    public float getEffectiveDifficulty() { return effectiveDifficulty; }
}
