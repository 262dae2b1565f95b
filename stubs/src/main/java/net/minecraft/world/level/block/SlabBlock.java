// Stand-in for Minecraft's SlabBlock: a slab (bottom, top or double) shaped as the half or whole block it fills.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public SlabBlock(Properties properties) { super(properties); registerDefaultState(stateDefinition.any().setValue(TYPE, SlabType.BOTTOM)); }
    /**
     * WATERLOGGED is never read here: with no getFluidState override a waterlogged slab holds no
     * water, unlike Minecraft's.
     */
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(TYPE)) {
            case BOTTOM -> column(16.0, 0.0, 8.0);
            case TOP -> column(16.0, 8.0, 16.0);
            case DOUBLE -> FULL_BLOCK;
        };
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(TYPE, WATERLOGGED); }
}
