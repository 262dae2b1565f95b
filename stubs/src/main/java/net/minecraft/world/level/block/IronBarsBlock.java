// Stand-in for Minecraft's IronBarsBlock: iron bars or a glass pane.
package net.minecraft.world.level.block;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(Properties properties) { super(properties); }
}
