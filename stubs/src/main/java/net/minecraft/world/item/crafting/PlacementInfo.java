// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe book would place.
package net.minecraft.world.item.crafting;

import java.util.List;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());
    private final List<Ingredient> ingredients;

    private PlacementInfo(List<Ingredient> ingredients) { this.ingredients = ingredients; }

    public static PlacementInfo create(List<Ingredient> ingredients) { return new PlacementInfo(List.copyOf(ingredients)); }
    public static PlacementInfo create(Ingredient ingredient) { return new PlacementInfo(List.of(ingredient)); }

    public List<Ingredient> ingredients() { return ingredients; }
}
