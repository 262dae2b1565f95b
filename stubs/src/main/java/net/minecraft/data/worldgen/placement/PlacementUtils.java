// Stand-in for Minecraft's PlacementUtils: the surface heightmap placement and inline placed features.
package net.minecraft.data.worldgen.placement;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

public final class PlacementUtils {
    private PlacementUtils() {}

    public static final PlacementModifier HEIGHTMAP_TOP_SOLID = HeightmapPlacement.onHeightmap(Heightmap.Types.OCEAN_FLOOR_WG);

    /**
     * Takes no placement modifiers, unlike Minecraft's varargs version.
     */
    public static Holder<PlacedFeature> inlinePlaced(Holder<Feature> feature) {
        return Holder.direct(new PlacedFeature(feature, List.of()));
    }
}
