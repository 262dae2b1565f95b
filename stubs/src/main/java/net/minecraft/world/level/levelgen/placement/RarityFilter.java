// Stand-in for Minecraft's RarityFilter: keeps the position once in a given number of tries.
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class RarityFilter extends PlacementModifier {
    private final int chance;

    private RarityFilter(int chance) {
        this.chance = chance;
    }

    public static RarityFilter onAverageOnceEvery(int chance) { return new RarityFilter(chance); }

    @Override
    public void modify(PlacementContext context, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        if (chance > 0 && random.nextFloat() < 1.0F / chance) output.accept(pos);
    }
}
