// Stand-in for Minecraft's BlockState: a block with its property values; setValue/cycle give new states.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    @Override protected BlockState asState() { return this; }
    @Override protected BlockState with(Map<Property<?>, Comparable<?>> values) { return new BlockState(owner, values); }
}
