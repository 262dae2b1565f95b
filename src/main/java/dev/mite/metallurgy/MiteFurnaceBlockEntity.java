package dev.mite.metallurgy;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity shared by the mod's furnaces. What may go into the input and
 * fuel slots is decided by FurnaceHeat; clay furnaces report foodOnly().
 */
public class MiteFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public MiteFurnaceBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(Metallurgy.FURNACE_ENTITY.get(), worldPosition, blockState, RecipeType.SMELTING);
    }

    /**
     * True only for the clay furnace block; every other furnace block sharing this entity reports
     * false.
     */
    boolean foodOnly() {
        return getBlockState().is(Metallurgy.CLAY_FURNACE.get());
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Returning false from the vanilla check rejects the stack outright, so FurnaceHeat can
        // only narrow what vanilla allows, never widen it.
        if (!super.canPlaceItem(slot, stack)) return false;
        return switch (slot) {
            // Slot 0 is the input slot and slot 1 the fuel slot; FurnaceHeat sees this block
            // entity so it can consult foodOnly().
            case 0 -> FurnaceHeat.accepts(this, stack);
            case 1 -> FurnaceHeat.acceptsFuel(this, stack);
            default -> true; // other slots: the vanilla check above decides
        };
    }

    @Override
    protected Component getDefaultName() {
        // The menu title follows the placed block, so each furnace variant shows its own name.
        return getBlockState().getBlock().getName();
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new FurnaceMenu(containerId, inventory, this, dataAccess);
    }
}
