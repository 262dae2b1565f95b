// Stand-in for Minecraft's OreFeatures: keys of the vanilla ore features.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class OreFeatures {
    private OreFeatures() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> ORE_EMERALD = key("ore_emerald");

    private static ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> key(String path) {
        return ResourceKey.create(Registries.FEATURE, Identifier.withDefaultNamespace(path));
    }
}
