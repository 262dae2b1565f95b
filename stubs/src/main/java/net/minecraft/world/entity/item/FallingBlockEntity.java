// Stand-in for Minecraft's FallingBlockEntity: a falling block state; falling turns the block into this entity.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    private boolean dropItem = true;
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityTypes.FALLING_BLOCK, level);
        e.blockState = state;
        e.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), 3);
        level.addFreshEntity(e);
        return e;
    }
    public BlockState getBlockState() { return blockState; }
    /**
     * Clears a flag that nothing here reads; in Minecraft it stops the item drop when the landed
     * block cannot be placed.
     */
    public void disableDrop() { dropItem = false; }
}
