// Stand-in for Minecraft's VegetationPlacements: keys of the vanilla vegetation placed features.
package net.minecraft.data.worldgen.placement;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VegetationPlacements {
    private VegetationPlacements() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> BROWN_MUSHROOM_NETHER = key("brown_mushroom_nether");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> PATCH_BERRY_RARE = key("patch_berry_rare");

    private static ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> key(String path) {
        return ResourceKey.create(Registries.PLACED_FEATURE, Identifier.withDefaultNamespace(path));
    }
}
