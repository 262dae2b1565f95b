// Stand-in for Minecraft's WorldPresets: keys of the vanilla world presets.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldPresets {
    private WorldPresets() {}

    private static final ResourceKey<Registry<WorldPreset>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("worldgen/world_preset"));

    public static final ResourceKey<WorldPreset> NORMAL = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("normal"));
    public static final ResourceKey<WorldPreset> LARGE_BIOMES = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("large_biomes"));
}
