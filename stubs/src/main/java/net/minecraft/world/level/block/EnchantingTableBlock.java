// Stand-in for Minecraft's EnchantingTableBlock: an enchanting table with its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EnchantingTableBlock extends BaseEntityBlock {
    public EnchantingTableBlock(Properties properties) { super(properties); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new EnchantingTableBlockEntity(pos, state); }
}
