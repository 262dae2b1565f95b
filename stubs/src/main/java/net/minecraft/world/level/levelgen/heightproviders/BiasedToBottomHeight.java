// Stand-in for Minecraft's BiasedToBottomHeight: samples a Y between its two anchors, biased toward the bottom.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class BiasedToBottomHeight extends HeightProvider {
    private final VerticalAnchor minInclusive;
    private final VerticalAnchor maxInclusive;
    private final int inner;

    private BiasedToBottomHeight(VerticalAnchor minInclusive, VerticalAnchor maxInclusive, int inner) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
        this.inner = inner;
    }

    public static BiasedToBottomHeight of(VerticalAnchor minInclusive, VerticalAnchor maxInclusive, int inner) { return new BiasedToBottomHeight(minInclusive, maxInclusive, inner); }

    @Override
    public int sample(RandomSource random, WorldGenerationContext context) {
        int lo = minInclusive.resolveY(context);
        int hi = maxInclusive.resolveY(context);
        if (hi <= lo) return lo;
        int top = Math.min(hi - lo, inner + random.nextInt(Math.max(1, hi - lo - inner + 1)));
        return lo + random.nextInt(top + 1);
    }

    /**
     * Returns a new type on each call wrapping a unit codec of this instance, unlike Minecraft,
     * which returns one registered type.
     */
    @Override
    public HeightProviderType<?> getType() { return () -> MapCodec.unit(this); }
}
