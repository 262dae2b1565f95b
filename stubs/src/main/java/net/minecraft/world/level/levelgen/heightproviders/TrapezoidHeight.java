// Stand-in for Minecraft's TrapezoidHeight: samples a Y between its two anchors, weighted toward the middle.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class TrapezoidHeight extends HeightProvider {
    private final VerticalAnchor minInclusive;
    private final VerticalAnchor maxInclusive;


    private TrapezoidHeight(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;

    }

    /**
     * Takes no plateau width; the sampling below equals Minecraft's TrapezoidHeight with a plateau
     * of zero.
     */
    public static TrapezoidHeight of(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) { return new TrapezoidHeight(minInclusive, maxInclusive); }

    @Override
    public int sample(RandomSource random, WorldGenerationContext context) {
        int lo = minInclusive.resolveY(context);
        int hi = maxInclusive.resolveY(context);
        if (hi <= lo) return lo;
        int half = (hi - lo) / 2;
        return lo + random.nextInt(half + 1) + random.nextInt(hi - lo - half + 1);
    }

    @Override
    public HeightProviderType<?> getType() { return () -> MapCodec.unit(this); }
}
