// Stand-in for Minecraft's MushroomBlock: a small mushroom; spreading is plain, growing into a huge mushroom is world generation and is not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class MushroomBlock extends VegetationBlock implements BonemealableBlock {
    private static final int SPREAD_ODDS = 25, CROWD = 5;
    public MushroomBlock(Properties properties) { super(properties); }
    /**
     * Minecraft checks isSolidRender and, off mycelium or podzol, light below 13.
     */
    @Override protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.isSolid(); }
    /** A random tick in SPREAD_ODDS spreads the mushroom to a free neighbouring spot where it can stand, unless
     *  CROWD of its kind already grow within 4 blocks across and 1 up or down. */
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(SPREAD_ODDS) != 0) return;
        int near = 0;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 1, 4))) if (level.getBlockState(p).is(this) && ++near >= CROWD) return;
        BlockPos to = pos.offset(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
        if (level.isEmptyBlock(to) && state.canSurvive(level, to)) level.setBlock(to, state, 2);
    }
    public boolean growMushroom(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) { return false; }
    /**
     * Never bonemealable here, unlike Minecraft's huge-mushroom growth.
     */
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return false; }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return false; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {}
}
