// Stand-in for Minecraft's EnvironmentScanPlacement: scans along a direction for a position matching a predicate (kept unscanned here).
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

/**
 * Passes the position through unscanned, ignoring direction, both predicates and the step limit;
 * Minecraft moves it to the first matching block or drops it.
 */
public class EnvironmentScanPlacement extends PlacementModifier {
    private final Direction direction;
    private final BlockPredicate target;
    private final BlockPredicate allowed;
    private final int maxSteps;

    private EnvironmentScanPlacement(Direction direction, BlockPredicate target, BlockPredicate allowed, int maxSteps) {
        this.direction = direction;
        this.target = target;
        this.allowed = allowed;
        this.maxSteps = maxSteps;
    }

    public static EnvironmentScanPlacement scanningFor(Direction direction, BlockPredicate target, BlockPredicate allowed, int maxSteps) {
        return new EnvironmentScanPlacement(direction, target, allowed, maxSteps);
    }

    @Override
    public void modify(PlacementContext context, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        output.accept(pos);
    }
}
