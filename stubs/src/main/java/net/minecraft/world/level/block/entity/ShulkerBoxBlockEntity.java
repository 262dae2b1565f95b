// Stand-in for Minecraft's ShulkerBoxBlockEntity: a container block entity with 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends RandomizableContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.SHULKER_BOX, pos, state, 27); }
    protected ShulkerBoxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 27); }
    @Override protected Component getDefaultName() { return Component.translatable("container.shulkerBox"); }
    /**
     * Opens a three-row chest menu here, unlike Minecraft, which opens a shulker box menu.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return ChestMenu.threeRows(id, inventory, this); }
}
