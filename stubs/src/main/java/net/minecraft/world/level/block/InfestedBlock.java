// Stand-in for Minecraft's InfestedBlock: a block with a silverfish hidden in it, standing in for its host block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class InfestedBlock extends Block {
    private final Block host;
    public InfestedBlock(Block host, Properties properties) { super(properties); this.host = host; }
    // Broken, it lets its silverfish out.
    @Override protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        // Always spawns here; Minecraft skips it for silk-touch tools.
        spawnInfestation(level, pos);
    }
    private void spawnInfestation(ServerLevel level, BlockPos pos) {
        Silverfish silverfish = EntityTypes.SILVERFISH.create(level, EntitySpawnReason.TRIGGERED);
        silverfish.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(silverfish);
    }
}
