// Stand-in for Minecraft's DispenserBlockEntity: a container block entity with 9 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends RandomizableContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.DISPENSER, pos, state, 9); }
    protected DispenserBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 9); }
    @Override protected Component getDefaultName() { return Component.translatable("container.dispenser"); }
    /**
     * Gives no menu, unlike Minecraft, which opens a 3x3 dispenser menu.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
}
