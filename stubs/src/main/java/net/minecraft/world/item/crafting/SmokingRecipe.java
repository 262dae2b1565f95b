// Stand-in for Minecraft's SmokingRecipe: a cooking recipe of the smoking kind.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(Recipe.CommonInfo commonInfo, AbstractCookingRecipe.CookingBookInfo bookInfo, Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(commonInfo, bookInfo, input, result, experience, cookingTime);
    }

    /**
     * getSerializer gives null in this stub; the game returns the smoking serializer.
     */
    @Override public RecipeSerializer<SmokingRecipe> getSerializer() { return null; }
    @Override public RecipeType<SmokingRecipe> getType() { return RecipeType.SMOKING; }
}
