// Stand-in for Minecraft's BlockPredicate: a test on the block at a position of a generating level.
package net.minecraft.world.level.levelgen.blockpredicates;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;

public interface BlockPredicate {
    boolean test(WorldGenLevel level, BlockPos pos);

    BlockPredicate ONLY_IN_AIR_PREDICATE = (level, pos) -> level.isEmptyBlock(pos);

    static BlockPredicate solid() { return new Solid(); }

    static BlockPredicate matchesBlocks(Block... blocks) { return new MatchingBlocks(List.of(blocks)); }

    record Solid() implements BlockPredicate {
        @Override public boolean test(WorldGenLevel level, BlockPos pos) { return level.getBlockState(pos).isSolid(); }
    }

    record MatchingBlocks(List<Block> blocks) implements BlockPredicate {
        @Override public boolean test(WorldGenLevel level, BlockPos pos) { return blocks.stream().anyMatch(level.getBlockState(pos)::is); }
    }
}
