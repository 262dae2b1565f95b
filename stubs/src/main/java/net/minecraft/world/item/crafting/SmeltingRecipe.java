// Stand-in for Minecraft's SmeltingRecipe: a cooking recipe of the smelting kind.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Recipe.CommonInfo commonInfo, AbstractCookingRecipe.CookingBookInfo bookInfo, Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(commonInfo, bookInfo, input, result, experience, cookingTime);
    }

    /**
     * getSerializer gives null in this stub; the game returns the smelting serializer.
     */
    @Override public RecipeSerializer<SmeltingRecipe> getSerializer() { return null; }
    @Override public RecipeType<SmeltingRecipe> getType() { return RecipeType.SMELTING; }
}
