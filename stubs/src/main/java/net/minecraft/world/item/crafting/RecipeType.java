// Stand-in for Minecraft's RecipeType: the kinds of recipes.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");
    RecipeType<SmeltingRecipe> SMELTING = simple("smelting");
    RecipeType<BlastingRecipe> BLASTING = simple("blasting");
    RecipeType<SmokingRecipe> SMOKING = simple("smoking");
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = simple("campfire_cooking");

    /**
     * Unlike the game, these types are never added to a registry.
     */
    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() { @Override public String toString() { return name; } };
    }
}
