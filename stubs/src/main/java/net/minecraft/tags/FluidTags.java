// Stand-in for Minecraft's FluidTags: the fluid tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class FluidTags {
    private FluidTags() {}
    private static TagKey<net.minecraft.world.level.material.Fluid> create(String name) { return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.level.material.Fluid> LAVA = create("lava");
    public static final TagKey<net.minecraft.world.level.material.Fluid> WATER = create("water");
}
