// Stand-in for Minecraft's AbstractCandleBlock: a candle-like block that can be lit and put out.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import org.jspecify.annotations.Nullable;

public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    protected AbstractCandleBlock(Properties properties) { super(properties); }
    public static boolean isLit(BlockState state) { return state.hasProperty(LIT) && state.getValue(LIT); }
    public static void extinguish(@Nullable Player player, BlockState state, LevelAccessor level, BlockPos pos) {
        // Only clears LIT, while vanilla also plays a sound, puffs smoke and emits a game event.
        level.setBlock(pos, state.setValue(LIT, false), 11);
    }
}
