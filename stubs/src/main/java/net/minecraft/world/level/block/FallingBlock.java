// Stand-in for Minecraft's FallingBlock: a block that falls when nothing holds it up.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties) { super(properties); }
    /**
     * A waterlogged block counts as free here; Minecraft tests liquid(), which it is not.
     */
    public static boolean isFree(BlockState state) { return state.isAir() || state.canBeReplaced() || !state.getFluidState().isEmpty(); }
}
