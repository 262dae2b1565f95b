// Stand-in for Minecraft's HeightRangePlacement: moves the position to a Y sampled from a height provider.
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;

public class HeightRangePlacement extends PlacementModifier {
    private final HeightProvider height;

    private HeightRangePlacement(HeightProvider height) {
        this.height = height;
    }

    public static HeightRangePlacement of(HeightProvider height) { return new HeightRangePlacement(height); }

    public static HeightRangePlacement uniform(VerticalAnchor min, VerticalAnchor max) { return of(UniformHeight.of(min, max)); }

    @Override
    public void modify(PlacementContext context, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        output.accept(new BlockPos(pos.getX(), height.sample(random, context), pos.getZ()));
    }
}
