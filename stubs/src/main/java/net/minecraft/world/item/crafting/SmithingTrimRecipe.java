// Stand-in for Minecraft's SmithingTrimRecipe: the armour trim smithing recipe; not matched here.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTrimRecipe implements Recipe<RecipeInput> {
    /**
     * matches is always false and assemble gives an empty stack here, unlike the game, which
     * checks template, base and addition.
     */
    @Override public boolean matches(RecipeInput input, Level level) { return false; }
    @Override public ItemStack assemble(RecipeInput input) { return ItemStack.EMPTY; }
    @Override public RecipeSerializer<SmithingTrimRecipe> getSerializer() { return null; }
    @Override public RecipeType<SmithingTrimRecipe> getType() { return RecipeType.simple("smithing"); }
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
}
