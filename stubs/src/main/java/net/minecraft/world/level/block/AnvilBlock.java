// Stand-in for Minecraft's AnvilBlock: an anvil (facing) that chips to damaged stages.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import org.jspecify.annotations.Nullable;

public class AnvilBlock extends FallingBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * No default state is registered, whereas vanilla's constructor sets FACING to north.
     */
    public AnvilBlock(Properties properties) { super(properties); }
    public static @Nullable BlockState damage(BlockState state) {
        if (state.is(Blocks.ANVIL)) return Blocks.CHIPPED_ANVIL.defaultBlockState().setValue(FACING, state.getValue(FACING));
        if (state.is(Blocks.CHIPPED_ANVIL)) return Blocks.DAMAGED_ANVIL.defaultBlockState().setValue(FACING, state.getValue(FACING));
        return null;
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
}
