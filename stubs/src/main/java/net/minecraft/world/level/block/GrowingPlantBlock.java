// Stand-in for Minecraft's GrowingPlantBlock: a vine-like plant that grows along a direction (cave, weeping and twisting vines).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class GrowingPlantBlock extends Block implements BonemealableBlock {
    public GrowingPlantBlock(Properties properties) { super(properties); }
    /**
     * Always false here, so bone meal never takes; in Minecraft a vine tip accepts it while the
     * spot ahead is free.
     */
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return false; }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return false; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {}
}
