// Stand-in for Minecraft's WeightedStateProvider: a weighted list of block states, held as given.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.block.state.BlockState;

public record WeightedStateProvider(WeightedList.Builder<BlockState> weighted) implements BlockStateProvider {
    /**
     * Gives null; Minecraft picks by weight.
     */
    @Override
    public BlockState getState(RandomSource random, BlockPos pos) { return null; }
}
