// Stand-in for Minecraft's IronBarsBlock: iron bars or a glass pane; a side joins a sturdy face or other bars beside it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(Properties properties) { super(properties); }
    @Override protected BlockState updateShape(BlockState state, LevelReader level, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState) {
        if (direction.getAxis() == Direction.Axis.Y) return state;
        // Walls do not join here, unlike Minecraft.
        boolean joins = neighborState.getBlock() instanceof IronBarsBlock || neighborState.isFaceSturdy(level, neighborPos, direction.getOpposite());
        return state.setValue(switch (direction) { case NORTH -> NORTH; case EAST -> EAST; case SOUTH -> SOUTH; default -> WEST; }, joins);
    }
}
