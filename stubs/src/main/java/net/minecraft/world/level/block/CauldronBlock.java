// Stand-in for Minecraft's CauldronBlock: an empty cauldron.
package net.minecraft.world.level.block;

public class CauldronBlock extends AbstractCauldronBlock {
    public CauldronBlock(Properties properties) { super(properties); }
}
