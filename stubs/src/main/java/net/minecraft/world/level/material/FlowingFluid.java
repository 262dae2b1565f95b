// Stand-in for Minecraft's FlowingFluid: a source/flowing fluid pair (water, lava) tied to its liquid block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<Block> block;
    FlowingFluid other;

    FlowingFluid(String family, boolean source, Supplier<Block> block) { super(family); this.source = source; this.block = block; }

    public FlowingFluid getSource() { return source ? this : other; }
    public FlowingFluid getFlowing() { return source ? other : this; }
    public FluidState getSource(boolean falling) { return new FluidState(getSource(), 8, falling); }
    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(getFlowing(), amount, falling); }
    @Override public FluidState defaultFluidState() { return source ? getSource(false) : getFlowing(8, false); }
    @Override public boolean isSource(FluidState state) { return source; }
    @Override protected BlockState createLegacyBlock(FluidState state) {
        // Any falling flow gives level 8 here, and amounts are clamped to 1-7. Minecraft uses 8
        // minus the amount, plus 8 when falling, so falling amount 3 gives 13.
        int level = source ? 0 : (state.falling() ? 8 : 8 - Math.max(1, Math.min(7, state.amount())));
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }
}
