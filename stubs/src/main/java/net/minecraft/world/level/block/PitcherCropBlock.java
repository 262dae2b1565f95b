// Stand-in for Minecraft's PitcherCropBlock: the pitcher crop with an age 0-4.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PitcherCropBlock extends VegetationBlock implements BonemealableBlock {
    public PitcherCropBlock(Properties properties) { super(properties); }
    public static final IntegerProperty AGE = BlockStateProperties.AGE_4;
    @Override protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.is(Blocks.FARMLAND); }
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return state.getValue(AGE) < 4; }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        // Raises AGE on this block only; Minecraft's pitcher crop is two blocks tall and also
        // fills the block above as it grows.
        level.setBlock(pos, state.setValue(AGE, Math.min(4, state.getValue(AGE) + 1)), 2);
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
}
