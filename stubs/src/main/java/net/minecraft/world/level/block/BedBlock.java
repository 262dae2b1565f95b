// Stand-in for Minecraft's BedBlock: a bed (facing) that a player uses to sleep in it.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends AbstractBedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public BedBlock(Properties properties) { super(properties); }
    /** A player on the server tries to sleep here; the problem that stops it is shown to the player. */
    @Override protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        if (!(player instanceof net.minecraft.server.level.ServerPlayer sp)) return net.minecraft.world.InteractionResult.SUCCESS;
        var problem = sp.startSleepInBed(pos);
        if (problem != null && problem.message() != null) sp.sendOverlayMessage(problem.message());
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
    /**
     * Only FACING; Minecraft's bed also has part and occupied properties.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
}
