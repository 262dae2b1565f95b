// Stand-in for Minecraft's RecipeDisplay: how a recipe is shown, with its result display.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();
}
