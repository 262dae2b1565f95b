// Stand-in for Minecraft's ShelfMushroomBlock: a shelf mushroom on a log.
package net.minecraft.world.level.block;

public class ShelfMushroomBlock extends Block {
    public ShelfMushroomBlock(Properties properties) { super(properties); }
}
