// Stand-in for Minecraft's BlockStateProvider: hands out a block state for a position.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockStateProvider {
    BlockState getState(RandomSource random, BlockPos pos);

    static BlockStateProvider holderOf(Block block) { return new Simple(block.defaultBlockState()); }

    record Simple(BlockState state) implements BlockStateProvider {
        @Override public BlockState getState(RandomSource random, BlockPos pos) { return state; }
    }
}
