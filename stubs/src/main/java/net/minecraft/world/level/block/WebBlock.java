// Stand-in for Minecraft's WebBlock: a cobweb.
package net.minecraft.world.level.block;

public class WebBlock extends Block {
    public WebBlock(Properties properties) { super(properties); }
}
