// Stand-in for Minecraft's BlockPredicate: a test on the block at a position of a generating level.
package net.minecraft.world.level.levelgen.blockpredicates;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;

public interface BlockPredicate {
    boolean test(WorldGenLevel level, BlockPos pos);

    BlockPredicate ONLY_IN_AIR_PREDICATE = (level, pos) -> level.isEmptyBlock(pos);

    static BlockPredicate solid() { return (level, pos) -> level.getBlockState(pos).isSolid(); }

    static BlockPredicate matchesBlocks(Block... blocks) {
        List<Block> list = List.of(blocks);
        return (level, pos) -> list.stream().anyMatch(level.getBlockState(pos)::is);
    }
}
