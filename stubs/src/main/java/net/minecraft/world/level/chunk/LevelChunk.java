// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level, read straight from the level's block map.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) { super(pos); this.level = level; }

    public Level getLevel() { return level; }
    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }
    @Override public int getHeight() { return level.getHeight(); }
    @Override public int getMinY() { return level.getMinY(); }
    @Override public Map<BlockPos, BlockEntity> getBlockEntities() { return level.blockEntitiesIn(chunkPos.x(), chunkPos.z()); }
    /**
     * Makes new level-backed sections each call, unlike Minecraft, where the chunk returns its own
     * stored array.
     */
    @Override public LevelChunkSection[] getSections() {
        LevelChunkSection[] out = new LevelChunkSection[getSectionsCount()];
        for (int i = 0; i < out.length; i++) {
            int baseY = getSectionYFromSectionIndex(i) << 4;
            out[i] = new LevelChunkSection(level, chunkPos.getMinBlockX(), baseY, chunkPos.getMinBlockZ());
        }
        return out;
    }
}
