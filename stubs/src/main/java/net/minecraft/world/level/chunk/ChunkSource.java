// Stand-in for Minecraft's ChunkSource: hands out a level's chunks; a chunk is loaded once a block was set in it or it was asked for with loading.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import org.jspecify.annotations.Nullable;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    public Level getLevel() { return level; }
    public @Nullable LevelChunk getChunkNow(int x, int z) { return level.getChunkIfPresent(x, z); }
    public boolean hasChunk(int x, int z) { return level.getChunkIfPresent(x, z) != null; }
    public @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) { return level.getChunk(x, z, status, load); }
}
