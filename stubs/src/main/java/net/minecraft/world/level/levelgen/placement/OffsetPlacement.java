// Stand-in for Minecraft's OffsetPlacement: shifts the position by sampled offsets.
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;

public class OffsetPlacement extends PlacementModifier {
    private final IntProvider xz;
    private final IntProvider y;

    private OffsetPlacement(IntProvider xz, IntProvider y) {
        this.xz = xz;
        this.y = y;
    }

    public static OffsetPlacement vertical(IntProvider y) { return new OffsetPlacement(ConstantInt.of(0), y); }

    public static OffsetPlacement ofTriangle(int xzSpread, int ySpread) {
        return new OffsetPlacement(UniformInt.of(-xzSpread, xzSpread), UniformInt.of(-ySpread, ySpread));
    }

    @Override
    public void modify(PlacementContext context, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        output.accept(pos.offset(xz.sample(random), y.sample(random), xz.sample(random)));
    }
}
