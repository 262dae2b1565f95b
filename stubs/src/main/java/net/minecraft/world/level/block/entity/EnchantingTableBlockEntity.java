// Stand-in for Minecraft's EnchantingTableBlockEntity: an enchanting table's block entity (its name only).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EnchantingTableBlockEntity extends BlockEntity {
    public EnchantingTableBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.ENCHANTING_TABLE, pos, state); }
}
