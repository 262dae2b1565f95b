/*
 * After a desert pyramid piece finishes its vanilla postProcess, four wall torches are placed
 * around piece-local point (10, 10) at relative height -10. The mixin extends
 * ScatteredFeaturePiece only so it can read heightPosition and call placeBlock. placeBlock turns
 * local coordinates into world ones through the piece's orientation and writes only inside the
 * given bounding box. Because of this, each chunk's pass places just the torches that fall in that
 * chunk.
 */
package dev.mite.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.structures.DesertPyramidPiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds wall torches to the desert pyramid's treasure room. */
@Mixin(DesertPyramidPiece.class)
public abstract class DesertPyramidPieceMixin extends ScatteredFeaturePiece {

    private DesertPyramidPieceMixin(StructurePieceType type, CompoundTag tag) {
        super(type, tag);
    }

    @Inject(method = "postProcess", at = @At("TAIL"))
    private void mite$treasureTorches(
            WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
            RandomSource random, BoundingBox boundingBox, ChunkPos chunkPos,
            BlockPos referencePos, CallbackInfo ci) {
        // heightPosition becomes non-negative only once the piece has been moved to its ground
        // height; before that, no torches are placed.
        if (heightPosition < 0) return;
        // One torch per horizontal side, two blocks out from (10, 10); torches on
        // the Z sides face that side, those on the X sides face the opposite way.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Example: side NORTH (stepZ -1) gives local (10, -10, 8) facing north, and side EAST
            // (stepX 1) gives (12, -10, 10) facing west.
            Direction align = side.getAxis() == Direction.Axis.Z
                    ? side : side.getOpposite();
            placeBlock(level,
                    Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, align),
                    10 + 2 * side.getStepX(), -10, 10 + 2 * side.getStepZ(), boundingBox);
        }
    }
}
