// Stand-in for Minecraft's ScatteredFeaturePiece: a single-piece structure with its settled height; chests get a loot table.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class ScatteredFeaturePiece extends StructurePiece {
    protected int heightPosition = -1;

    protected ScatteredFeaturePiece(StructurePieceType type, int x, int y, int z, int width, int height, int depth) {
        super(type, 0, new BoundingBox(x, y, z, x + width - 1, y + height - 1, z + depth - 1));
    }

    protected ScatteredFeaturePiece(StructurePieceType type, CompoundTag tag) {
        super(type, tag);
    }

    protected boolean createChest(WorldGenLevel level, BoundingBox chunkBB, RandomSource random, int x, int y, int z,
            ResourceKey<LootTable> lootTable) {
        BlockPos p = worldPos(x, y, z);
        if (!chunkBB.isInside(p.getX(), p.getY(), p.getZ())) return false;
        // Places an unturned chest even over an existing one; Minecraft skips existing chests and
        // orients new ones by nearby blocks.
        level.setBlock(p, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        RandomizableContainer.setBlockEntityLootTable(level, random, p, lootTable);
        return true;
    }
}
