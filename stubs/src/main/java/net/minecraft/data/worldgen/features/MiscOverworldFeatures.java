// Stand-in for Minecraft's MiscOverworldFeatures: keys of the vanilla miscellaneous overworld features.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MiscOverworldFeatures {
    private MiscOverworldFeatures() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> SPRING_LAVA_OVERWORLD = key("spring_lava_overworld");

    private static ResourceKey<net.minecraft.world.level.levelgen.feature.Feature> key(String path) {
        return ResourceKey.create(Registries.FEATURE, Identifier.withDefaultNamespace(path));
    }
}
