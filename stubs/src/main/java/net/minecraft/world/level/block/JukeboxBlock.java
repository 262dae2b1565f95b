// Stand-in for Minecraft's JukeboxBlock: a jukebox with its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Minecraft's jukebox also has a HAS_RECORD state property, which this stub lacks.
 */
public class JukeboxBlock extends BaseEntityBlock {
    public JukeboxBlock(Properties properties) { super(properties); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new JukeboxBlockEntity(pos, state); }
}
