// Stand-in for Minecraft's RandomSource: a seeded pseudo-random source backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Simple(new Random().nextLong()); }
    static RandomSource create(long seed) { return new Simple(seed); }
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    /**
     * Returns min on an empty range, where Minecraft's RandomSource throws
     * IllegalArgumentException.
     */
    default int nextInt(int min, int max) { return min >= max ? min : min + nextInt(max - min); }
    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }
    default double triangle(double mean, double spread) { return mean + spread * (nextDouble() - nextDouble()); }
    default float triangle(float mean, float spread) { return mean + spread * (nextFloat() - nextFloat()); }

    final class Simple implements RandomSource {
        private final Random random;
        Simple(long seed) { this.random = new Random(seed); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
