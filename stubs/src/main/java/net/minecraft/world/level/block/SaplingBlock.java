// Stand-in for Minecraft's SaplingBlock: a sapling with a growth stage that random ticks advance; the tree itself is world generation and is not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends VegetationBlock implements BonemealableBlock {
    public SaplingBlock(Properties properties) { super(properties); }
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;
    /**
     * Minecraft accepts bonemeal at any stage, growing the tree from stage 1.
     */
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return state.getValue(STAGE) < 1; }
    /**
     * Always; Minecraft succeeds 45% of the time.
     */
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        level.setBlock(pos, state.setValue(STAGE, Math.min(1, state.getValue(STAGE) + 1)), 2);
    }
    /** One random tick in seven, with a light of 9 above it, advances the sapling. */
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getRawBrightness(pos.above(), 0) >= 9 && random.nextInt(7) == 0) advanceTree(level, pos, state, random);
    }
    /** Stage 0 turns to 1; from stage 1 the tree would grow where NeoForge's BlockGrowFeatureEvent lets it. */
    public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.getValue(STAGE) == 0) level.setBlock(pos, state.setValue(STAGE, 1), 4);
        else net.neoforged.neoforge.event.EventHooks.fireBlockGrowFeature(level, random, pos, null);
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(STAGE); }
}
