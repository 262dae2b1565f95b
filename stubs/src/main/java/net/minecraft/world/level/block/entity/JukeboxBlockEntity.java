// Stand-in for Minecraft's JukeboxBlockEntity: a jukebox's block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    public JukeboxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.JUKEBOX, pos, state); }
}
