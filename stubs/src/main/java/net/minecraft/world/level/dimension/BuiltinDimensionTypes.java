// Stand-in for Minecraft's BuiltinDimensionTypes: keys of the vanilla dimension types.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinDimensionTypes {
    private BuiltinDimensionTypes() {}

    public static final ResourceKey<DimensionType> OVERWORLD = register("overworld");
    public static final ResourceKey<DimensionType> NETHER = register("the_nether");
    public static final ResourceKey<DimensionType> END = register("the_end");
    public static final ResourceKey<DimensionType> OVERWORLD_CAVES = register("overworld_caves");

    private static ResourceKey<DimensionType> register(String name) { return ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace(name)); }
}
