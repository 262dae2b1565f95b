// Stand-in for Minecraft's ChunkGenerator: the biome source of a level's terrain; terrain and structure generation are not rebuilt.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.jspecify.annotations.Nullable;

public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public WeightedList<MobSpawnSettings.SpawnerData> getMobsAt(Holder<net.minecraft.world.level.biome.Biome> biome, StructureManager structures,
                                                               MobCategory category, BlockPos pos) {
        // Ignores structures and position here, unlike Minecraft, which first uses spawn overrides
        // of structures at the position.
        return biome.value().getMobSettings().getMobs(category);
    }
    public WeightedList<MobSpawnSettings.SpawnerData> getMobsAt(ServerLevel level, StructureManager structures, MobCategory category, BlockPos pos) {
        return getMobsAt(level.getBiome(pos), structures, category, pos);
    }
    public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                             BlockPos pos, int radius, boolean skipKnown) {
        // Always null here, unlike Minecraft, which searches placements.
        return null;
    }
}
