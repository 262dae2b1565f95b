// Stand-in for Minecraft's FenceBlock: a fence post that can hold water (waterlogged); it collides 24 pixels high; the stand-in does not join fences to their neighbours.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's fence, whose shape grows arms toward joined neighbours, this stub always
 * gives the bare post shape.
 */
public class FenceBlock extends CrossCollisionBlock implements LiquidBlockContainer {
    private static final VoxelShape POST = column(4.0, 0.0, 16.0);
    public FenceBlock(Properties properties) { super(24.0, properties); }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return POST; }
    @Override protected FluidState getFluidState(BlockState state) { return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state); }
    @Override public boolean canPlaceLiquid(@Nullable LivingEntity entity, BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        return !state.getValue(WATERLOGGED) && fluid == Fluids.WATER;
    }
    @Override public boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        // This stub only sets WATERLOGGED; Minecraft's waterloggable blocks also schedule a fluid
        // tick when they take water.
        return canPlaceLiquid(null, level, pos, state, fluid.getType()) && level.setBlock(pos, state.setValue(WATERLOGGED, true), 3);
    }
}
