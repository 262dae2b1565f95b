// Stand-in for Minecraft's ShapedRecipe: a result made from ingredients in a fixed pattern.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapedRecipe extends NormalCraftingRecipe {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStack result;

    public ShapedRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, int width, int height, List<Optional<Ingredient>> ingredients, ItemStack result) {
        super(commonInfo, bookInfo);
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    public List<Optional<Ingredient>> getIngredients() { return ingredients; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int minX = input.width(), minY = input.height(), maxX = -1, maxY = -1;
        for (int y = 0; y < input.height(); y++)
            for (int x = 0; x < input.width(); x++)
                if (!input.getItem(x, y).isEmpty()) { minX = Math.min(minX, x); minY = Math.min(minY, y); maxX = Math.max(maxX, x); maxY = Math.max(maxY, y); }
        if (maxX < 0) return false;
        if (maxX - minX + 1 != width || maxY - minY + 1 != height) return false;
        return fits(input, minX, minY, false) || fits(input, minX, minY, true);
    }

    private boolean fits(CraftingInput input, int ox, int oy, boolean mirrored) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ing = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack s = input.getItem(ox + x, oy + y);
                if (ing.isEmpty() ? !s.isEmpty() : !ing.get().test(s)) return false;
            }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
    @Override protected PlacementInfo createPlacementInfo() { return PlacementInfo.create(ingredients.stream().flatMap(Optional::stream).toList()); }
    /**
     * The display here carries only the result, whereas the game's shaped display also carries the
     * grid's ingredient slots and crafting station.
     */
    @Override public List<RecipeDisplay> display() { return List.of(() -> new SlotDisplay.ItemStackSlotDisplay(result)); }
    /**
     * getSerializer gives null in this stub, whereas the game returns the shaped recipe
     * serializer.
     */
    @Override public RecipeSerializer<ShapedRecipe> getSerializer() { return null; }
}
