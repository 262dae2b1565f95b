// Stand-in for Minecraft's ShapelessRecipe: a result made from a list of ingredients in any order.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapelessRecipe extends NormalCraftingRecipe {
    public static final MapCodec<ShapelessRecipe> MAP_CODEC = MapCodec.unit(() -> null);
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.unit(null);
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, ItemStack result, List<Ingredient> ingredients) {
        super(commonInfo, bookInfo);
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) {
        this(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(category, group), result, ingredients);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) return false;
        List<ItemStack> left = new ArrayList<>();
        for (ItemStack s : input.items()) if (!s.isEmpty()) left.add(s);
        for (Ingredient ing : ingredients) {
            int hit = -1;
            // Each ingredient takes the first unused stack it accepts, with no backtracking,
            // unlike the game's full matching: ingredients [X-or-Y, X] with stacks X then Y fail
            // here, since the first takes X.
            for (int i = 0; i < left.size(); i++) if (ing.test(left.get(i))) { hit = i; break; }
            if (hit < 0) return false;
            left.remove(hit);
        }
        return left.isEmpty();
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
    @Override protected PlacementInfo createPlacementInfo() { return PlacementInfo.create(ingredients); }
    @Override public List<RecipeDisplay> display() { return List.of(() -> new SlotDisplay.ItemStackSlotDisplay(result)); }
    @Override public RecipeSerializer<ShapelessRecipe> getSerializer() { return new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC); }
}
