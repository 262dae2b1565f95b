/*
 * Height provider that resolves two vertical anchors against the world generation context and
 * draws a y between them with two chained random draws that favour the upper end. The codec reads
 * the anchors from min_inclusive and max_inclusive, and getType ties the provider to the type
 * registered in WorldgenContent.
 */
package dev.mite.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.heightproviders.HeightProviderType;

/** Samples between min_inclusive and max_inclusive, skewed toward max_inclusive. */
public final class BiasedToTopHeight extends HeightProvider {

	static final MapCodec<BiasedToTopHeight> CODEC = RecordCodecBuilder.mapCodec(
			instance -> instance.group(
					VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(h -> h.min),
					VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(h -> h.max)
			).apply(instance, BiasedToTopHeight::new));

	private final VerticalAnchor min;
	private final VerticalAnchor max;

	public BiasedToTopHeight(VerticalAnchor min, VerticalAnchor max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int sample(RandomSource random, WorldGenerationContext context) {
		int lo = this.min.resolveY(context);
		int hi = this.max.resolveY(context);
		// A range where max resolves at or below min returns min without drawing, so nextInt never
		// gets a bound below one.
		if (hi <= lo) {
			return lo;
		}
		int inner = random.nextInt(hi - lo + 1);
		// inner is uniform over 0..hi-lo and the offset below hi is uniform over 0..inner, so
		// small offsets are likelier and the result stays in lo..hi; for lo=0, hi=2 the top has
		// probability 11/18 and the bottom 1/9.
		return hi - random.nextInt(inner + 1);
	}

	public HeightProviderType<?> getType() {
		return WorldgenContent.BIASED_TO_TOP.get();
	}
}
