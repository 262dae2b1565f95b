// Stand-in for Minecraft's BlastingRecipe: a cooking recipe of the blasting kind.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(Recipe.CommonInfo commonInfo, AbstractCookingRecipe.CookingBookInfo bookInfo, Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(commonInfo, bookInfo, input, result, experience, cookingTime);
    }

    /**
     * Returns null in this stub, while Minecraft returns its blasting recipe serializer.
     */
    @Override public RecipeSerializer<BlastingRecipe> getSerializer() { return null; }
    @Override public RecipeType<BlastingRecipe> getType() { return RecipeType.BLASTING; }
}
