// Stand-in for Minecraft's OreFeature: its targets and vein size; the vein is not generated here.
package net.minecraft.world.level.levelgen.feature;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public record OreFeature(List<BlockReplacement> targets, int size) implements Feature {
    public static final MapCodec<OreFeature> CODEC = MapCodec.unit(() -> new OreFeature(List.of(), 0));

    public OreFeature(RuleTest target, BlockState state, int size) {
        this(List.of(BlockReplacement.replace(target, state)), size);
    }

    @Override
    public MapCodec<OreFeature> codec() { return CODEC; }

    /**
     * Always false here; Minecraft's OreFeature places the vein.
     */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) { return false; }
}
