// Stand-in for Minecraft's AbstractFurnaceBlockEntity: a furnace's input, fuel and result slots with its burn and cook timers; recipe matching is not rebuilt.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    protected int litTimeRemaining;
    protected int litTotalTime;
    protected int cookingTimer;
    protected int cookingTotalTime;
    protected final RecipeType<? extends AbstractCookingRecipe> recipeType;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) { case 0 -> litTimeRemaining; case 1 -> litTotalTime; case 2 -> cookingTimer; case 3 -> cookingTotalTime; default -> 0; };
        }
        @Override public void set(int index, int value) {
            switch (index) { case 0 -> litTimeRemaining = value; case 1 -> litTotalTime = value; case 2 -> cookingTimer = value; case 3 -> cookingTotalTime = value; default -> {} }
        }
        @Override public int getCount() { return 4; }
    };

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state, 3);
        this.recipeType = recipeType;
    }

    public boolean isLit() { return litTimeRemaining > 0; }
    protected int getBurnDuration(Level level, ItemStack stack) { return 0; }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot != 2; }
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        if (furnace.litTimeRemaining > 0) furnace.litTimeRemaining--;
    }
    // The smelting steps of serverTick on the host; the stand-in furnace matches no recipe, so it never smelts.
    private static boolean canBurn(net.minecraft.core.RegistryAccess access, net.minecraft.world.item.crafting.RecipeHolder<? extends AbstractCookingRecipe> recipe,
            net.minecraft.world.item.crafting.SingleRecipeInput input, net.minecraft.core.NonNullList<ItemStack> items, int maxStackSize) { return recipe != null && !items.get(0).isEmpty(); }
    private static boolean burn(net.minecraft.core.RegistryAccess access, net.minecraft.world.item.crafting.RecipeHolder<? extends AbstractCookingRecipe> recipe,
            net.minecraft.world.item.crafting.SingleRecipeInput input, net.minecraft.core.NonNullList<ItemStack> items, int maxStackSize) { return false; }
}
