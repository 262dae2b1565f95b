// Stand-in for Minecraft's InfestedBlock: a block with a silverfish hidden in it, standing in for its host block.
package net.minecraft.world.level.block;

public class InfestedBlock extends Block {
    private final Block host;
    public InfestedBlock(Block host, Properties properties) { super(properties); this.host = host; }
}
