// Stand-in for Minecraft's DimensionTypes: the vanilla dimension-type bootstrap; the vanilla types are not rebuilt, so it registers none.
package net.minecraft.data.worldgen;

import net.minecraft.world.level.dimension.DimensionType;

public final class DimensionTypes {
    private DimensionTypes() {}

    public static void bootstrap(BootstrapContext<DimensionType> context) {
    }
}
