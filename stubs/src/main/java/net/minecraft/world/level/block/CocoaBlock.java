// Stand-in for Minecraft's CocoaBlock: a cocoa pod on a jungle log with an age 0-2 and a facing, placed on a log's side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CocoaBlock extends Block implements BonemealableBlock {
    public CocoaBlock(Properties properties) { super(properties); }
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return state.getValue(AGE) < 2; }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        level.setBlock(pos, state.setValue(AGE, Math.min(2, state.getValue(AGE) + 1)), 2);
    }
    /** A pod faces the block it was placed against (a side face only), and stands only on a jungle log. */
    @Override public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Only the clicked side face is used and survival isn't checked here, unlike Minecraft,
        // which tries the player's horizontal looking directions and keeps the first state that
        // can survive.
        return face.getAxis() != Direction.Axis.Y ? defaultBlockState().setValue(FACING, face.getOpposite()) : null;
    }
    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.relative(state.getValue(FACING))).is(net.minecraft.tags.BlockTags.JUNGLE_LOGS);
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, AGE); }
}
