// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.util;

import java.util.Random;

/** Random numbers backed by java.util.Random. */
public interface RandomSource {
    /**
     * Unlike the game, which gives a LegacyRandomSource with a unique seed, this stub wraps
     * java.util.Random and has no fork or positional methods.
     */
    static RandomSource create() { return new JavaRandom(new Random()); }
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
    final class JavaRandom implements RandomSource {
        private final Random random;
        JavaRandom(Random random) { this.random = random; }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
