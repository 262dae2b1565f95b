// Stand-in for Minecraft's CandleBlock: a candle (1-4 candles, lit).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Only CANDLES and LIT; Minecraft's candle also has WATERLOGGED.
 */
public class CandleBlock extends AbstractCandleBlock {
    public static final IntegerProperty CANDLES = BlockStateProperties.CANDLES;
    public CandleBlock(Properties properties) { super(properties); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(CANDLES, LIT); }
}
