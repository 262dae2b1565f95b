// Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList: the named biome layouts (overworld, nether) and the biomes they use.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public class MultiNoiseBiomeSourceParameterList {
    public record Preset(String id, List<ResourceKey<Biome>> biomes) {
        public static final Preset NETHER = new Preset("nether", List.of(Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY,
                Biomes.CRIMSON_FOREST, Biomes.WARPED_FOREST, Biomes.BASALT_DELTAS));
        public static final Preset OVERWORLD = new Preset("overworld", List.of(
                Biomes.MUSHROOM_FIELDS, Biomes.DEEP_FROZEN_OCEAN, Biomes.FROZEN_OCEAN, Biomes.DEEP_COLD_OCEAN, Biomes.COLD_OCEAN,
                Biomes.DEEP_OCEAN, Biomes.OCEAN, Biomes.DEEP_LUKEWARM_OCEAN, Biomes.LUKEWARM_OCEAN, Biomes.WARM_OCEAN,
                Biomes.STONY_SHORE, Biomes.SWAMP, Biomes.MANGROVE_SWAMP, Biomes.SNOWY_SLOPES, Biomes.SNOWY_PLAINS, Biomes.SNOWY_BEACH,
                Biomes.WINDSWEPT_GRAVELLY_HILLS, Biomes.GROVE, Biomes.WINDSWEPT_HILLS, Biomes.SNOWY_TAIGA, Biomes.WINDSWEPT_FOREST,
                Biomes.TAIGA, Biomes.PLAINS, Biomes.MEADOW, Biomes.BEACH, Biomes.FOREST, Biomes.OLD_GROWTH_SPRUCE_TAIGA,
                Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST, Biomes.DARK_FOREST, Biomes.PALE_GARDEN, Biomes.SAVANNA_PLATEAU,
                Biomes.SAVANNA, Biomes.JUNGLE, Biomes.BADLANDS, Biomes.DESERT, Biomes.WOODED_BADLANDS, Biomes.JAGGED_PEAKS,
                Biomes.STONY_PEAKS, Biomes.FROZEN_RIVER, Biomes.RIVER, Biomes.ICE_SPIKES, Biomes.OLD_GROWTH_PINE_TAIGA,
                Biomes.SUNFLOWER_PLAINS, Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.SPARSE_JUNGLE, Biomes.BAMBOO_JUNGLE,
                Biomes.ERODED_BADLANDS, Biomes.WINDSWEPT_SAVANNA, Biomes.CHERRY_GROVE, Biomes.FROZEN_PEAKS, Biomes.DRIPSTONE_CAVES,
                Biomes.LUSH_CAVES, Biomes.DEEP_DARK));

        /**
         * Streams the fixed list above, whereas the real preset derives its biomes from its
         * climate parameter points.
         */
        public Stream<ResourceKey<Biome>> usedBiomes() { return biomes.stream(); }
    }
}
