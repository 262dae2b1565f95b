// Stand-in for Minecraft's Recipe: checks an input and assembles a result; the matching lives in each recipe.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    default boolean isSpecial() { return false; }

    default boolean showNotification() { return true; }

    default String group() { return ""; }

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    PlacementInfo placementInfo();

    default List<RecipeDisplay> display() { return List.of(); }

    record CommonInfo(boolean showNotification) {}
}
