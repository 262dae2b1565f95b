// Stand-in for Minecraft's CraftingRecipe: a recipe over a crafting grid with its book category and remainders.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }

    @Override RecipeSerializer<? extends CraftingRecipe> getSerializer();

    CraftingBookCategory category();

    default NonNullList<ItemStack> getRemainingItems(CraftingInput input) { return defaultCraftingReminder(input); }

    static NonNullList<ItemStack> defaultCraftingReminder(CraftingInput input) {
        NonNullList<ItemStack> list = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            Item rest = input.getItem(i).getItem().getCraftingRemainder();
            list.set(i, rest == null ? ItemStack.EMPTY : new ItemStack(rest));
        }
        return list;
    }

    record CraftingBookInfo(CraftingBookCategory category, String group) {}
}
