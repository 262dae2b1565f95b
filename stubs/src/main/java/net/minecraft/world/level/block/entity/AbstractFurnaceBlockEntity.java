// Stand-in for Minecraft's AbstractFurnaceBlockEntity: a furnace's input, fuel and result slots with its burn and cook timers; its tick smelts the level's recipes.
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements net.minecraft.world.WorldlyContainer {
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
    /** The fuel's burn time from the furnace-fuel data map; none for an item that is no fuel. */
    protected int getBurnDuration(Level level, ItemStack stack) {
        var fuel = stack.isEmpty() ? null : stack.getData(net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps.FURNACE_FUELS);
        return fuel == null ? 0 : fuel.burnTime();
    }
    /**
     * Slot 1 takes any item here; Minecraft admits only fuel, or a bucket unless one already sits
     * there.
     */
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot != 2; }
    /** From above the input, from below the result and fuel, from a side the fuel. */
    @Override public int[] getSlotsForFace(net.minecraft.core.Direction side) {
        return side == net.minecraft.core.Direction.UP ? new int[] {0} : side == net.minecraft.core.Direction.DOWN ? new int[] {2, 1} : new int[] {1};
    }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, net.minecraft.core.@Nullable Direction side) { return canPlaceItem(slot, stack); }
    /** Only an emptied bucket leaves the fuel slot from below. */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, net.minecraft.core.Direction side) {
        return side != net.minecraft.core.Direction.DOWN || slot != 1 || stack.is(net.minecraft.world.item.Items.BUCKET);
    }
    /** A furnace's tick: it burns down; with fuel and a cookable input it lights from the fuel slot, cooks for the
     *  recipe's time and then puts the result into the result slot. */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        if (furnace.litTimeRemaining > 0) furnace.litTimeRemaining--;
        List<ItemStack> items = furnace.getItems();
        ItemStack fuel = items.get(1);
        SingleRecipeInput input = new SingleRecipeInput(items.get(0));
        RecipeHolder<? extends AbstractCookingRecipe> recipe = input.item().isEmpty() ? null
                : level.getServer().getRecipeManager().getRecipeFor((RecipeType<AbstractCookingRecipe>) furnace.recipeType, input, level).orElse(null);
        int maxStackSize = furnace.getMaxStackSize();
        if (!furnace.isLit() && !fuel.isEmpty() && canBurn(level.registryAccess(), recipe, input, items, maxStackSize)) {
            furnace.litTimeRemaining = furnace.getBurnDuration(level, fuel);
            furnace.litTotalTime = furnace.litTimeRemaining;
            // Fuel only shrinks here; Minecraft puts a remainder such as the empty bucket into the
            // fuel slot.
            if (furnace.isLit()) fuel.shrink(1);
        }
        if (furnace.isLit() && canBurn(level.registryAccess(), recipe, input, items, maxStackSize)) {
            furnace.cookingTotalTime = recipe.value().cookingTime();
            if (++furnace.cookingTimer >= furnace.cookingTotalTime) {
                furnace.cookingTimer = 0;
                burn(level.registryAccess(), recipe, input, items, maxStackSize);
            }
        } else {
            // Progress resets at once; when unlit and lacking fuel or input, Minecraft winds it
            // back by two per tick.
            furnace.cookingTimer = 0;
        }
        furnace.setChanged();
    }
    // Whether the input cooks into what the result slot can still take.
    private static boolean canBurn(RegistryAccess access, @Nullable RecipeHolder<? extends AbstractCookingRecipe> recipe,
            SingleRecipeInput input, List<ItemStack> items, int maxStackSize) {
        if (recipe == null || items.get(0).isEmpty()) return false;
        ItemStack result = ((Recipe<SingleRecipeInput>) recipe.value()).assemble(input);
        ItemStack out = items.get(2);
        if (result.isEmpty()) return false;
        if (out.isEmpty()) return true;
        return ItemStack.isSameItemSameComponents(out, result) && out.getCount() + result.getCount() <= Math.min(maxStackSize, out.getMaxStackSize());
    }
    // One smelt: the result goes into the result slot and the input shrinks by one.
    private static boolean burn(RegistryAccess access, @Nullable RecipeHolder<? extends AbstractCookingRecipe> recipe,
            SingleRecipeInput input, List<ItemStack> items, int maxStackSize) {
        if (!canBurn(access, recipe, input, items, maxStackSize)) return false;
        ItemStack result = ((Recipe<SingleRecipeInput>) recipe.value()).assemble(input);
        ItemStack out = items.get(2);
        if (out.isEmpty()) items.set(2, result.copy());
        else out.grow(result.getCount());
        items.get(0).shrink(1);
        return true;
    }
}
