// Stand-in for Minecraft's SimpleCookingRecipeBuilder: holds a cooking recipe's input, result, experience and time.
package net.minecraft.data.recipes;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder extends RecipeBuilderBase<SimpleCookingRecipeBuilder> {
    private final AbstractCookingRecipe.Factory<?> factory;
    private final Ingredient ingredient;
    private final CookingBookCategory bookCategory;
    private final float experience;
    private final int cookingTime;

    SimpleCookingRecipeBuilder(HolderGetter<Item> items, AbstractCookingRecipe.Factory<?> factory, RecipeCategory category,
            CookingBookCategory bookCategory, ItemLike result, Ingredient ingredient, float experience, int cookingTime) {
        super(items, category, result, 1);
        this.factory = factory;
        this.bookCategory = bookCategory;
        this.ingredient = ingredient;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override SimpleCookingRecipeBuilder self() { return this; }

    public static SimpleCookingRecipeBuilder smelting(Ingredient ingredient, RecipeCategory category, CookingBookCategory book,
            ItemLike result, float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, SmeltingRecipe::new, category, book, result, ingredient, experience, time);
    }

    public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, CookingBookCategory book,
            ItemLike result, float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, BlastingRecipe::new, category, book, result, ingredient, experience, time);
    }

    public static SimpleCookingRecipeBuilder smoking(Ingredient ingredient, RecipeCategory category, ItemLike result,
            float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, SmokingRecipe::new, category, CookingBookCategory.FOOD, result, ingredient, experience, time);
    }

    public static SimpleCookingRecipeBuilder campfireCooking(Ingredient ingredient, RecipeCategory category, ItemLike result,
            float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, CampfireCookingRecipe::new, category, CookingBookCategory.FOOD, result,
                ingredient, experience, time);
    }

    @Override
    Recipe<?> build() {
        return factory.create(new Recipe.CommonInfo(true), new AbstractCookingRecipe.CookingBookInfo(bookCategory, groupOrEmpty()),
                ingredient, new ItemStack(result), experience, cookingTime);
    }
}
