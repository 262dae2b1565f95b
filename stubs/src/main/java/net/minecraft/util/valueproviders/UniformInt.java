// Stand-in for Minecraft's UniformInt: an integer uniformly drawn from an inclusive range.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public record UniformInt(int minInclusive, int maxInclusive) implements IntProvider {
    public static UniformInt of(int min, int max) { return new UniformInt(min, max); }
    @Override public int sample(RandomSource random) { return random.nextIntBetweenInclusive(minInclusive, maxInclusive); }
    @Override public int getMinValue() { return minInclusive; }
    @Override public int getMaxValue() { return maxInclusive; }
}
