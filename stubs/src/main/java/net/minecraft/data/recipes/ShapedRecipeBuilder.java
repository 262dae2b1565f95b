// Stand-in for Minecraft's ShapedRecipeBuilder: holds the pattern, the key and the result and hands the recipe to a RecipeOutput.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder extends RecipeBuilderBase<ShapedRecipeBuilder> {
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();
    private boolean showNotification = true;

    ShapedRecipeBuilder(HolderGetter<Item> items, RecipeCategory category, ItemLike result, int count) {
        super(items, category, result, count);
    }

    @Override ShapedRecipeBuilder self() { return this; }

    public ShapedRecipeBuilder pattern(String row) {
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) throw new IllegalArgumentException("Pattern must be the same width on every line!");
        rows.add(row);
        return this;
    }

    public ShapedRecipeBuilder define(char symbol, ItemLike item) { return put(symbol, Ingredient.of(item)); }

    public ShapedRecipeBuilder define(char symbol, TagKey<Item> tag) { return put(symbol, part(tag)); }

    public ShapedRecipeBuilder define(char symbol, Ingredient ingredient) { return put(symbol, ingredient); }

    private ShapedRecipeBuilder put(char symbol, Ingredient value) {
        if (key.containsKey(symbol)) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        if (symbol == ' ') throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        key.put(symbol, value);
        return this;
    }

    public ShapedRecipeBuilder showNotification(boolean show) {
        this.showNotification = show;
        return this;
    }

    @Override
    Recipe<?> build() {
        // Rows are used exactly as written, while Minecraft trims blank border rows and columns
        // and rejects an empty pattern or key symbols the pattern never uses.
        int width = rows.isEmpty() ? 0 : rows.get(0).length();
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                Ingredient p = key.get(c);
                if (c != ' ' && p == null) throw new IllegalStateException("Pattern references symbol '" + c + "' but it's not defined in the key");
                cells.add(c == ' ' ? Optional.empty() : Optional.of(p));
            }
        }
        return new ShapedRecipe(new Recipe.CommonInfo(showNotification), new CraftingRecipe.CraftingBookInfo(craftingCategory(), groupOrEmpty()),
                width, rows.size(), cells, new ItemStack(result, count));
    }
}
