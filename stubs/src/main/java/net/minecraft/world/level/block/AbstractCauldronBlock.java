// Stand-in for Minecraft's AbstractCauldronBlock: a cauldron.
package net.minecraft.world.level.block;

public abstract class AbstractCauldronBlock extends Block {
    protected AbstractCauldronBlock(Properties properties) { super(properties); }
}
