// Stand-in for Minecraft's CrossCollisionBlock: a block that connects to its four horizontal neighbours (fences, bars, panes).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class CrossCollisionBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /** How high, in pixels, the block collides: a fence stands higher than its outline. */
    private final double collisionHeight;
    protected CrossCollisionBlock(Properties properties) { this(16.0, properties); }
    protected CrossCollisionBlock(double collisionHeight, Properties properties) { super(properties); this.collisionHeight = collisionHeight; }
    // Declared here as the host does, where a mod's mixin may change it: the outline's boxes raised to the collision height.
    @Override protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = super.getCollisionShape(state, level, pos, context);
        // Built from the outline here, while Minecraft builds its collision shapes apart from the
        // outline.
        return new VoxelShape(shape.toAabbs().stream().map(b -> new AABB(b.minX, b.minY, b.minZ, b.maxX, collisionHeight / 16.0, b.maxZ)).toList());
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(NORTH, EAST, SOUTH, WEST, WATERLOGGED); }
}
