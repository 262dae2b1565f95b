/*
 * Hooks the swamp hut's placement so that a loot chest from the StructureLoot swamp hut table is
 * added once vanilla has placed the hut for a chunk. Extending ScatteredFeaturePiece gives the
 * handler access to heightPosition and createChest.
 */
package dev.mite.mixin;

import dev.mite.worldgen.structure.StructureLoot;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.structures.SwampHutPiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gives the swamp hut a loot chest. */
@Mixin(SwampHutPiece.class)
public abstract class SwampHutPieceMixin extends ScatteredFeaturePiece {

  /**
   * Exists only so the class compiles against the superclass constructor; Mixin does not apply it
   * to the target.
   */
  private SwampHutPieceMixin(StructurePieceType type, CompoundTag tag) {
    super(type, tag);
  }

  /** Places the chest once the hut itself has been placed. */
  @Inject(method = "postProcess", at = @At("TAIL"))
  private void mite$hutChest(WorldGenLevel level, StructureManager structureManager,
      ChunkGenerator generator, RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos,
      BlockPos referencePos, CallbackInfo ci) {
    if (this.heightPosition < 0) return; // hut height not settled yet
    // The offsets 2, 2, 6 are in the piece's local frame, so the chest turns with the hut. Passing
    // chunkBB keeps placement inside the chunk currently being processed.
    this.createChest(level, chunkBB, random, 2, 2, 6, StructureLoot.SWAMP_HUT);
  }
}
