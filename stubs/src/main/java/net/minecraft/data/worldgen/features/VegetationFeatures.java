// Stand-in for Minecraft's VegetationFeatures: keys of the vanilla vegetation features.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VegetationFeatures {
    private VegetationFeatures() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> BROWN_MUSHROOM = key("brown_mushroom");
    public static final ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> RED_MUSHROOM = key("red_mushroom");

    private static ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> key(String path) {
        return ResourceKey.create(Registries.FEATURE, Identifier.withDefaultNamespace(path));
    }
}
