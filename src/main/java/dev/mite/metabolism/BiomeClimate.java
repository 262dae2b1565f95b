/*
 * Sorts biomes into frozen, hot or temperate climates. Two biome tags are filled during data
 * generation from fixed sets of vanilla biome keys, and at runtime a biome is classified by
 * checking which tag it carries. Temperate has no tag of its own: a biome in neither tag falls
 * back to it.
 */
package dev.mite.metabolism;

import dev.mite.MiteMod;
import dev.mite.core.Formulas;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Which biomes read as frozen or hot, projected from named sets of vanilla
 * biome keys.
 */
public final class BiomeClimate {
	private BiomeClimate() {
	}

	/**
	 * Tag id built with MiteMod.id; biomeTags fills it from FROZEN_BIOMES.
	 */
	public static final TagKey<Biome> FROZEN =
			TagKey.create(Registries.BIOME, MiteMod.id("frozen"));

	/**
	 * Despite its name this tag is the hot marker: biomeTags fills it from HOT_BIOMES and of maps
	 * it to Climate.HOT.
	 */
	public static final TagKey<Biome> HOT_WATER =
			TagKey.create(Registries.BIOME, MiteMod.id("hot_water"));

	/** The cold-read biomes. */
	static final Set<ResourceKey<Biome>> FROZEN_BIOMES = Set.of(
			Biomes.SNOWY_PLAINS, Biomes.ICE_SPIKES, Biomes.SNOWY_TAIGA, Biomes.SNOWY_BEACH,
			Biomes.SNOWY_SLOPES, Biomes.GROVE, Biomes.FROZEN_PEAKS, Biomes.JAGGED_PEAKS,
			Biomes.FROZEN_RIVER, Biomes.FROZEN_OCEAN, Biomes.DEEP_FROZEN_OCEAN,
			Biomes.COLD_OCEAN, Biomes.DEEP_COLD_OCEAN, Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA,
			Biomes.OLD_GROWTH_SPRUCE_TAIGA, Biomes.WINDSWEPT_HILLS, Biomes.WINDSWEPT_GRAVELLY_HILLS,
			Biomes.WINDSWEPT_FOREST);

	/** The hot-read biomes. */
	static final Set<ResourceKey<Biome>> HOT_BIOMES = Set.of(
			Biomes.DESERT, Biomes.BADLANDS, Biomes.ERODED_BADLANDS, Biomes.WOODED_BADLANDS,
			Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU, Biomes.WINDSWEPT_SAVANNA,
			Biomes.NETHER_WASTES, Biomes.WARPED_FOREST, Biomes.CRIMSON_FOREST,
			Biomes.SOUL_SAND_VALLEY, Biomes.BASALT_DELTAS);

	/** The temperate-read biomes. */
	static final Set<ResourceKey<Biome>> TEMPERATE_BIOMES = Set.of(
			Biomes.THE_VOID, Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.SWAMP,
			Biomes.MANGROVE_SWAMP, Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST,
			Biomes.DAPPLED_FOREST, Biomes.DARK_FOREST, Biomes.PALE_GARDEN,
			Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.JUNGLE, Biomes.SPARSE_JUNGLE,
			Biomes.BAMBOO_JUNGLE, Biomes.MEADOW, Biomes.CHERRY_GROVE, Biomes.STONY_PEAKS,
			Biomes.RIVER, Biomes.BEACH, Biomes.STONY_SHORE, Biomes.WARM_OCEAN,
			Biomes.LUKEWARM_OCEAN, Biomes.DEEP_LUKEWARM_OCEAN, Biomes.OCEAN, Biomes.DEEP_OCEAN,
			Biomes.MUSHROOM_FIELDS, Biomes.DRIPSTONE_CAVES, Biomes.LUSH_CAVES, Biomes.DEEP_DARK,
			Biomes.SULFUR_CAVES, Biomes.THE_END, Biomes.END_HIGHLANDS, Biomes.END_MIDLANDS,
			Biomes.SMALL_END_ISLANDS, Biomes.END_BARRENS);

	/** Classify a biome by its tags. */
	public static Formulas.Climate of(Holder<Biome> biome) {
		return biome.is(FROZEN) ? Formulas.Climate.FROZEN
				: biome.is(HOT_WATER) ? Formulas.Climate.HOT : Formulas.Climate.TEMPERATE;
	}

	/** Appends the frozen and hot biome sets to their tags. */
	public static void biomeTags(Function<TagKey<Biome>, TagAppender<Biome>> tag) {
		// Sorting gives the generated tag files a fixed entry order, since Set.of iterates in an
		// unspecified order.
		tag.apply(FROZEN).addAll(FROZEN_BIOMES.stream().sorted());
		tag.apply(HOT_WATER).addAll(HOT_BIOMES.stream().sorted());
	}
}
