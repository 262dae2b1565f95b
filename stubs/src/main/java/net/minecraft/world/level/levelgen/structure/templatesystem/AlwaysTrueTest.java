// Stand-in for Minecraft's AlwaysTrueTest: matches every block.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class AlwaysTrueTest extends RuleTest {
    public static final AlwaysTrueTest INSTANCE = new AlwaysTrueTest();

    @Override
    public boolean test(BlockState state, BlockPos pos, RandomSource random) { return true; }
}
