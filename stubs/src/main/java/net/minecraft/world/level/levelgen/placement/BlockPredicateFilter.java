// Stand-in for Minecraft's BlockPredicateFilter: keeps positions matching a block predicate (kept here).
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

/**
 * Passes every position through, ignoring the predicate; Minecraft keeps only positions it
 * accepts.
 */
public class BlockPredicateFilter extends PlacementModifier {
    private final BlockPredicate predicate;

    private BlockPredicateFilter(BlockPredicate predicate) {
        this.predicate = predicate;
    }

    public static BlockPredicateFilter forPredicate(BlockPredicate predicate) { return new BlockPredicateFilter(predicate); }

    @Override
    public void modify(PlacementContext context, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        output.accept(pos);
    }
}
