// Stand-in for Minecraft's RuleTest: a test on a block state at a position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RuleTest {
    public abstract boolean test(BlockState state, BlockPos pos, RandomSource random);

    public static RuleTest either(RuleTest first, RuleTest firstCondition, RuleTest second) {
        return new RuleTest() {
            @Override
            public boolean test(BlockState state, BlockPos pos, RandomSource random) {
                return first.test(state, pos, random) && firstCondition.test(state, pos, random) || second.test(state, pos, random);
            }
        };
    }
}
