// Stand-in for Minecraft's ServerChunkCache: a server level's chunk source with a plain generator (one biome, no terrain) and structure state.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkSource;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's configured generator, this one is built on first use with the single biome
 * found at the origin.
 */
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private @Nullable ChunkGenerator generator;
    private @Nullable ChunkGeneratorStructureState generatorState;
    public ServerChunkCache(ServerLevel level) { super(level); this.level = level; }
    public ChunkGenerator getGenerator() { if (generator == null) generator = new ChunkGenerator(new FixedBiomeSource(level.getBiome(BlockPos.ZERO))) {}; return generator; }
    public ChunkGeneratorStructureState getGeneratorState() { if (generatorState == null) generatorState = new ChunkGeneratorStructureState(level.getSeed()); return generatorState; }
}
