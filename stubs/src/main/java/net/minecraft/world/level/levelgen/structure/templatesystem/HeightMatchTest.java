// Stand-in for the height test of ore targets: matches positions at or above a minimum, or at or below a maximum.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class HeightMatchTest extends RuleTest {
    private final int min;
    private final int max;

    private HeightMatchTest(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static HeightMatchTest min(int y) { return new HeightMatchTest(y, Integer.MAX_VALUE); }

    public static HeightMatchTest max(int y) { return new HeightMatchTest(Integer.MIN_VALUE, y); }

    @Override
    public boolean test(BlockState state, BlockPos pos, RandomSource random) { return pos.getY() >= min && pos.getY() <= max; }
}
