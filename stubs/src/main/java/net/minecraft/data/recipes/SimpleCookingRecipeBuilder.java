// Stand-in for Minecraft's SimpleCookingRecipeBuilder: holds a cooking recipe's input, result, experience and time.
package net.minecraft.data.recipes;

import java.util.Locale;

import com.google.gson.JsonObject;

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
    private final String type;
    private final AbstractCookingRecipe.Factory<?> factory;
    private final Ingredient ingredient;
    private final CookingBookCategory bookCategory;
    private final float experience;
    private final int cookingTime;
    String ingredientLabel;

    SimpleCookingRecipeBuilder(HolderGetter<Item> items, String type, AbstractCookingRecipe.Factory<?> factory, RecipeCategory category,
            CookingBookCategory bookCategory, ItemLike result, Ingredient ingredient, float experience, int cookingTime) {
        super(items, category, result, 1);
        this.type = type;
        this.factory = factory;
        this.bookCategory = bookCategory;
        this.ingredient = ingredient;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override SimpleCookingRecipeBuilder self() { return this; }

    @Override String type() { return "minecraft:" + type; }

    public static SimpleCookingRecipeBuilder smelting(Ingredient ingredient, RecipeCategory category, CookingBookCategory book,
            ItemLike result, float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, "smelting", SmeltingRecipe::new, category, book, result, ingredient, experience, time);
    }

    public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, CookingBookCategory book,
            ItemLike result, float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, "blasting", BlastingRecipe::new, category, book, result, ingredient, experience, time);
    }

    public static SimpleCookingRecipeBuilder smoking(Ingredient ingredient, RecipeCategory category, ItemLike result,
            float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, "smoking", SmokingRecipe::new, category, CookingBookCategory.FOOD, result, ingredient, experience, time);
    }

    public static SimpleCookingRecipeBuilder campfireCooking(Ingredient ingredient, RecipeCategory category, ItemLike result,
            float experience, int time) {
        return new SimpleCookingRecipeBuilder(null, "campfire_cooking", CampfireCookingRecipe::new, category, CookingBookCategory.FOOD, result,
                ingredient, experience, time);
    }

    @Override
    void fill(JsonObject json) {
        json.addProperty("cookingbook_category", bookCategory.name().toLowerCase(Locale.ROOT));
        json.addProperty("ingredient", ingredientLabel != null ? ingredientLabel : String.valueOf(ingredient));
        json.addProperty("experience", experience);
        json.addProperty("cookingtime", cookingTime);
    }

    @Override
    Recipe<?> build() {
        return factory.create(new Recipe.CommonInfo(true), new AbstractCookingRecipe.CookingBookInfo(bookCategory, groupOrEmpty()),
                ingredient, new ItemStack(result), experience, cookingTime);
    }
}
