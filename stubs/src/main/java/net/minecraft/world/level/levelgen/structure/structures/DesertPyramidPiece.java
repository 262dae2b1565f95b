// Stand-in for Minecraft's DesertPyramidPiece: the piece's box at a position; its blocks are not built here.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;

public class DesertPyramidPiece extends ScatteredFeaturePiece {
    public DesertPyramidPiece(RandomSource random, int x, int z) {
        // Null type and no random facing, unlike Minecraft.
        super(null, x, 64, z, 21, 15, 21);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
    }
}
