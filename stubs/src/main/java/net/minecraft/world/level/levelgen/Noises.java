// Stand-in for Minecraft's Noises: keys of the vanilla noise parameters.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class Noises {
    private Noises() {}

    static final ResourceKey<Registry<NormalNoise.NoiseParameters>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("worldgen/noise"));

    public static final ResourceKey<NormalNoise.NoiseParameters> PATCH = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("patch"));
}
