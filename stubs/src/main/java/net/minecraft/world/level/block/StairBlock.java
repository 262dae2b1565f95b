// Stand-in for Minecraft's StairBlock: stairs (facing, half).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * The base state argument is ignored, while Minecraft's stairs keep it as their base block.
     */
    public StairBlock(BlockState base, Properties properties) { super(properties); registerDefaultState(stateDefinition.any().setValue(HALF, Half.BOTTOM)); }
    /**
     * No SHAPE property here, unlike Minecraft's stairs, which also store their corner shape.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, HALF, WATERLOGGED); }
}
