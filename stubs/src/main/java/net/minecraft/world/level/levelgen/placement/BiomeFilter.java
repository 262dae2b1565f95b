// Stand-in for Minecraft's BiomeFilter: keeps positions whose biome has the feature (always kept here).
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class BiomeFilter extends PlacementModifier {
    private static final BiomeFilter INSTANCE = new BiomeFilter();

    public static BiomeFilter biome() { return INSTANCE; }

    @Override
    public void modify(PlacementContext context, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        output.accept(pos);
    }
}
