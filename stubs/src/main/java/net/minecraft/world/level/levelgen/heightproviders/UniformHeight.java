// Stand-in for Minecraft's UniformHeight: samples a Y uniformly between its two anchors.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class UniformHeight extends HeightProvider {
    private final VerticalAnchor minInclusive;
    private final VerticalAnchor maxInclusive;


    private UniformHeight(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;

    }

    public static UniformHeight of(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) { return new UniformHeight(minInclusive, maxInclusive); }

    @Override
    public int sample(RandomSource random, WorldGenerationContext context) {
        int lo = minInclusive.resolveY(context);
        int hi = maxInclusive.resolveY(context);
        if (hi <= lo) return lo;
        return lo + random.nextInt(hi - lo + 1);
    }

    /**
     * Returns a new type on each call wrapping a unit codec of this instance, unlike Minecraft,
     * which returns one registered type.
     */
    @Override
    public HeightProviderType<?> getType() { return () -> MapCodec.unit(this); }
}
