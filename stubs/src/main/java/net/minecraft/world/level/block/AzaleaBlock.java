// Stand-in for Minecraft's AzaleaBlock: an azalea bush; growing into a tree is world generation and is not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class AzaleaBlock extends VegetationBlock implements BonemealableBlock {
    public AzaleaBlock(Properties properties) { super(properties); }
    /**
     * Never bonemealable here, unlike Minecraft, which grows a tree.
     */
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) { return false; }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return false; }
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {}
}
