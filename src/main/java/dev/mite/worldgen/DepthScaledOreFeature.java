/*
 * Ore feature whose vein size depends on the y of the placement origin. The codec reads target
 * replacements, a base size held to 1..64 and a y range. Each placement builds an OreFeature sized
 * by Formulas.depthScaledVeinSize from those values and the origin y, then delegates the whole
 * placement to it.
 */
package dev.mite.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.core.Formulas;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.BlockReplacement;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.OreFeature;

public record DepthScaledOreFeature(List<BlockReplacement> targets, int size,
		int minY, int maxY) implements Feature {

	static final MapCodec<DepthScaledOreFeature> CODEC = RecordCodecBuilder.mapCodec(
			instance -> instance.group(
					Codec.list(BlockReplacement.CODEC).fieldOf("targets").forGetter(DepthScaledOreFeature::targets),
					Codec.intRange(1, 64).fieldOf("size").forGetter(DepthScaledOreFeature::size),
					Codec.INT.fieldOf("min_y").forGetter(DepthScaledOreFeature::minY),
					Codec.INT.fieldOf("max_y").forGetter(DepthScaledOreFeature::maxY)
			).apply(instance, DepthScaledOreFeature::new));

	public MapCodec<DepthScaledOreFeature> codec() {
		return CODEC;
	}

	/**
	 * A new OreFeature is built on every call, so the scaled size is worked out per origin, and
	 * its place result is returned unchanged.
	 */
	public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		return new OreFeature(this.targets,
				Formulas.depthScaledVeinSize(this.size, origin.getY(), this.minY, this.maxY))
				.place(level, generator, random, origin);
	}
}
