// Stand-in for Minecraft's ShapelessRecipeBuilder: holds the ingredients and the result and hands the recipe to a RecipeOutput.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.ItemLike;

public class ShapelessRecipeBuilder extends RecipeBuilderBase<ShapelessRecipeBuilder> {
    private final List<Ingredient> ingredients = new ArrayList<>();

    ShapelessRecipeBuilder(HolderGetter<Item> items, RecipeCategory category, ItemLike result, int count) {
        super(items, category, result, count);
    }

    @Override ShapelessRecipeBuilder self() { return this; }

    private ShapelessRecipeBuilder add(Ingredient part, int times) {
        for (int i = 0; i < times; i++) ingredients.add(part);
        return this;
    }

    public ShapelessRecipeBuilder requires(ItemLike item) { return add(Ingredient.of(item), 1); }

    public ShapelessRecipeBuilder requires(ItemLike item, int times) { return add(Ingredient.of(item), times); }

    public ShapelessRecipeBuilder requires(TagKey<Item> tag) { return add(part(tag), 1); }

    public ShapelessRecipeBuilder requires(Ingredient ingredient) { return add(ingredient, 1); }

    public ShapelessRecipeBuilder requires(Ingredient ingredient, int times) { return add(ingredient, times); }

    @Override
    Recipe<?> build() {
        return new ShapelessRecipe(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(craftingCategory(), groupOrEmpty()),
                new ItemStack(result, count), ingredients);
    }
}
