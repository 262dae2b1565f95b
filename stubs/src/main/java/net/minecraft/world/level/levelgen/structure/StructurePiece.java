// Stand-in for Minecraft's StructurePiece: a piece's type, box and orientation; relative block placement inside the box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox boundingBox;
    private Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.boundingBox = boundingBox;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        // Ignores the tag, giving a one-block box at the origin; Minecraft reads the box from it.
        this(type, 0, new BoundingBox(0, 0, 0, 0, 0, 0));
    }

    public BoundingBox getBoundingBox() { return boundingBox; }

    public void setOrientation(Direction orientation) { this.orientation = orientation; }

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos);

    protected BlockPos worldPos(int x, int y, int z) {
        // Offsets from the box's minimum corner, ignoring orientation; Minecraft rotates and
        // mirrors offsets by it.
        return new BlockPos(boundingBox.minX() + x, boundingBox.minY() + y, boundingBox.minZ() + z);
    }

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox chunkBB) {
        BlockPos p = worldPos(x, y, z);
        if (chunkBB.isInside(p.getX(), p.getY(), p.getZ())) level.setBlock(p, state, Block.UPDATE_CLIENTS);
    }
}
