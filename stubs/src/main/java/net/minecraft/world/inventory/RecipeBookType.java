// Stand-in for Minecraft's RecipeBookType: which recipe book a menu shows (no recipe book here).
package net.minecraft.world.inventory;

public enum RecipeBookType {
    /**
     * Only FURNACE here; Minecraft also has CRAFTING, BLAST_FURNACE and SMOKER.
     */
    FURNACE
}
