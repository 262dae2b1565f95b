// Stand-in for Minecraft's CrafterBlockEntity: the crafter's 3x3 grid of slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.state.BlockState;

public class CrafterBlockEntity extends RandomizableContainerBlockEntity {
    public CrafterBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.CRAFTER, pos, state, 9); }
    @Override protected Component getDefaultName() { return Component.translatable("container.crafter"); }
    /**
     * Gives no menu, unlike Minecraft, which opens the crafter's menu.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
    public CraftingInput asCraftInput() { return CraftingInput.of(3, 3, getItems()); }
}
