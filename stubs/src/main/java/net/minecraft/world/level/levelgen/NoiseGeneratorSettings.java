// Stand-in for Minecraft's NoiseGeneratorSettings: the fields of a noise generator's settings, held as given.
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.material.NetherMaterialRules;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunctions;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
        NoiseRouter noiseRouter, Holder<MaterialRule> materialRule, List<?> spawnTarget, int seaLevel,
        boolean disableMobGeneration, Optional<Boolean> aquifers, boolean useLegacyRandomSource, DebugFunctions debugFunctions) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");

    private static ResourceKey<NoiseGeneratorSettings> key(String path) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, Identifier.withDefaultNamespace(path));
    }

    public static NoiseGeneratorSettings nether(BootstrapContext<?> context) {
        var zero = DensityFunctions.zero();
        // Every router entry here is the same constant zero, unlike Minecraft's nether settings,
        // whose noise router is built from real noises and density functions.
        return new NoiseGeneratorSettings(NoiseSettings.create(0, 128), Blocks.NETHERRACK.defaultBlockState(),
                Blocks.LAVA.defaultBlockState(), new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, zero),
                context.lookup(Registries.MATERIAL_RULE).getOrThrow(NetherMaterialRules.NETHER), List.of(), 32, false,
                Optional.of(false), true, DebugFunctions.EMPTY);
    }

    public record DebugFunctions(List<?> functions) {
        public static final DebugFunctions EMPTY = new DebugFunctions(List.of());
    }
}
