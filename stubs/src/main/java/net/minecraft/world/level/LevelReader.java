// Stand-in for Minecraft's LevelReader: read access to a level's blocks, biomes, chunks and height.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface LevelReader extends BlockGetter {
    Holder<Biome> getBiome(BlockPos pos);
    DimensionType dimensionType();
    RegistryAccess registryAccess();
    int getSeaLevel();
    boolean isClientSide();
    @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create);
    int getHeight(Heightmap.Types type, int x, int z);
    int getRawBrightness(BlockPos pos, int skyDarken);
    boolean canSeeSky(BlockPos pos);

    default ChunkAccess getChunk(int x, int z) { return getChunk(x, z, ChunkStatus.FULL, true); }
    default ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean hasChunk(int x, int z) { return getChunk(x, z, ChunkStatus.FULL, false) != null; }
    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }
    /**
     * Always true here; Minecraft checks the entity's bounding box against other entities'
     * collision shapes and can return false.
     */
    default boolean isUnobstructed(net.minecraft.world.entity.Entity entity) { return true; }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, 0); }
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.subtract(from);
        double length = Math.sqrt(delta.x * delta.x + delta.y * delta.y + delta.z * delta.z);
        // Samples the ray every 0.05 blocks, so a hit point may lie up to one step inside a shape,
        // and any pickable fluid counts as a full block; Minecraft intersects the ray with each
        // shape exactly.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (pos.equals(last)) continue;
            last = pos;
            boolean hit = context.fluid().canPick(getFluidState(pos));
            if (!hit) {
                var state = getBlockState(pos);
                var shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
                if (!state.isAir() && !shape.isEmpty()) {
                    for (var box : shape.toAabbs()) if (box.move(pos).contains(at)) { hit = true; break; }
                }
            }
            if (hit) {
                // The face is the one facing back along the ray, not the face the ray entered; for
                // a ray going mostly along +x it is WEST.
                Direction face = Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z);
                return new BlockHitResult(at, face, pos, false);
            }
        }
        Direction face = Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z);
        return BlockHitResult.miss(to, face, BlockPos.containing(to.x, to.y, to.z));
    }
}
