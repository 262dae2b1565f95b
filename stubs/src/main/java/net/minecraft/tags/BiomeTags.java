// Stand-in for Minecraft's BiomeTags: the biome tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class BiomeTags {
    private BiomeTags() {}
    private static TagKey<net.minecraft.world.level.biome.Biome> create(String name) { return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_FOREST = create("is_forest");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_HILL = create("is_hill");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_MOUNTAIN = create("is_mountain");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_NETHER = create("is_nether");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_OCEAN = create("is_ocean");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_OVERWORLD = create("is_overworld");
}
