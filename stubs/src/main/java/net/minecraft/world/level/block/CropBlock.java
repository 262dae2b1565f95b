// Stand-in for Minecraft's CropBlock: a farmland crop with an age from 0 to its maximum; bone meal and random ticks raise the age.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.CommonHooks;

public class CropBlock extends VegetationBlock implements BonemealableBlock {
    public static final int MAX_AGE = 7;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    /** A random tick grows a crop, where the light and NeoForge's CropGrowEvent let it, one time in this many. */
    private static final int GROWTH_ODDS = 5;

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.is(Blocks.FARMLAND); }
    protected IntegerProperty getAgeProperty() { return AGE; }
    public int getMaxAge() { return MAX_AGE; }
    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }
    public final boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }
    protected ItemLike getBaseSeedId() { return asItem(); }
    protected int getBonemealAgeIncrease(Level level) { return 2 + level.getRandom().nextInt(4); }
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        level.setBlock(pos, getStateForAge(Math.min(getMaxAge(), getAge(state) + getBonemealAgeIncrease(level))), 2);
    }
    @Override protected boolean isRandomlyTicking(BlockState state) { return !isMaxAge(state); }
    /** One age step, where the light is at least 9, through NeoForge's crop hooks (CropGrowEvent.Pre decides, Post follows). */
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getRawBrightness(pos, 0) < 9 || isMaxAge(state)) return;
        // The chance is a fixed one in 5 here, unlike Minecraft, where it falls out of 25 divided
        // by a growth speed taken from the moisture of nearby farmland and neighbouring crops.
        if (CommonHooks.canCropGrow(level, pos, state, random.nextInt(GROWTH_ODDS) == 0)) {
            level.setBlock(pos, getStateForAge(getAge(state) + 1), 2);
            CommonHooks.fireCropGrowPost(level, pos, state);
        }
    }
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return !isMaxAge(state); }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) { growCrops(level, pos, state); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
}
