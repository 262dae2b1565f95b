// Stand-in for Minecraft's CampfireCookingRecipe: a cooking recipe of the campfire_cooking kind.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(Recipe.CommonInfo commonInfo, AbstractCookingRecipe.CookingBookInfo bookInfo, Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(commonInfo, bookInfo, input, result, experience, cookingTime);
    }

    /**
     * Returns null in this stub, while Minecraft returns its campfire cooking recipe serializer.
     */
    @Override public RecipeSerializer<CampfireCookingRecipe> getSerializer() { return null; }
    @Override public RecipeType<CampfireCookingRecipe> getType() { return RecipeType.CAMPFIRE_COOKING; }
}
