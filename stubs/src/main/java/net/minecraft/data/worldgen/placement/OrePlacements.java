// Stand-in for Minecraft's OrePlacements: keys of the vanilla ore placed features.
package net.minecraft.data.worldgen.placement;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class OrePlacements {
    private OrePlacements() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_COAL_LOWER = key("ore_coal_lower");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_COAL_UPPER = key("ore_coal_upper");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_COPPER = key("ore_copper");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_COPPER_LARGE = key("ore_copper_large");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_DIAMOND = key("ore_diamond");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_DIAMOND_BURIED = key("ore_diamond_buried");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_DIAMOND_LARGE = key("ore_diamond_large");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_DIAMOND_MEDIUM = key("ore_diamond_medium");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_DIRT = key("ore_dirt");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_EMERALD = key("ore_emerald");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_GOLD = key("ore_gold");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_GOLD_EXTRA = key("ore_gold_extra");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_GOLD_LOWER = key("ore_gold_lower");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_GRAVEL = key("ore_gravel");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_INFESTED = key("ore_infested");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_IRON_MIDDLE = key("ore_iron_middle");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_IRON_SMALL = key("ore_iron_small");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_IRON_UPPER = key("ore_iron_upper");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_LAPIS = key("ore_lapis");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_LAPIS_BURIED = key("ore_lapis_buried");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_REDSTONE = key("ore_redstone");
    public static final ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> ORE_REDSTONE_LOWER = key("ore_redstone_lower");

    private static ResourceKey<net.minecraft.world.level.levelgen.placement.PlacedFeature> key(String path) {
        return ResourceKey.create(Registries.PLACED_FEATURE, Identifier.withDefaultNamespace(path));
    }
}
