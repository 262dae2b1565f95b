// Stand-in for Minecraft's BlockTags: the block tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class BlockTags {
    private BlockTags() {}
    private static TagKey<net.minecraft.world.level.block.Block> create(String name) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.level.block.Block> ANVIL = create("anvil");
    public static final TagKey<net.minecraft.world.level.block.Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
    public static final TagKey<net.minecraft.world.level.block.Block> BEE_GROWABLES = create("bee_growables");
    public static final TagKey<net.minecraft.world.level.block.Block> BUTTONS = create("buttons");
    public static final TagKey<net.minecraft.world.level.block.Block> CAMPFIRES = create("campfires");
    public static final TagKey<net.minecraft.world.level.block.Block> CAVE_VINES = create("cave_vines");
    public static final TagKey<net.minecraft.world.level.block.Block> CROPS = create("crops");
    public static final TagKey<net.minecraft.world.level.block.Block> DEEPSLATE_ORE_REPLACEABLES = create("deepslate_ore_replaceables");
    public static final TagKey<net.minecraft.world.level.block.Block> DIRT = create("dirt");
    public static final TagKey<net.minecraft.world.level.block.Block> DOORS = create("doors");
    public static final TagKey<net.minecraft.world.level.block.Block> DRAGON_IMMUNE = create("dragon_immune");
    public static final TagKey<net.minecraft.world.level.block.Block> FEATURES_CANNOT_REPLACE = create("features_cannot_replace");
    public static final TagKey<net.minecraft.world.level.block.Block> FENCE_GATES = create("fence_gates");
    public static final TagKey<net.minecraft.world.level.block.Block> HEIGHT_SPECIFIC_ORE_REPLACEABLES = create("height_specific_ore_replaceables");
    public static final TagKey<net.minecraft.world.level.block.Block> INFINIBURN_OVERWORLD = create("infiniburn_overworld");
    public static final TagKey<net.minecraft.world.level.block.Block> JUNGLE_LOGS = create("jungle_logs");
    public static final TagKey<net.minecraft.world.level.block.Block> LEAVES = create("leaves");
    public static final TagKey<net.minecraft.world.level.block.Block> LOGS = create("logs");
    public static final TagKey<net.minecraft.world.level.block.Block> MAINTAINS_FARMLAND = create("maintains_farmland");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_AXE = create("mineable/axe");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_HOE = create("mineable/hoe");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
    public static final TagKey<net.minecraft.world.level.block.Block> MOSS_REPLACEABLE = create("moss_replaceable");
    public static final TagKey<net.minecraft.world.level.block.Block> MUSHROOM_GROW_BLOCK = create("mushroom_grow_block");
    public static final TagKey<net.minecraft.world.level.block.Block> NEEDS_DIAMOND_TOOL = create("needs_diamond_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> NEEDS_IRON_TOOL = create("needs_iron_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> NEEDS_STONE_TOOL = create("needs_stone_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> PLANKS = create("planks");
    public static final TagKey<net.minecraft.world.level.block.Block> RAILS = create("rails");
    public static final TagKey<net.minecraft.world.level.block.Block> SAND = create("sand");
    public static final TagKey<net.minecraft.world.level.block.Block> SHEARS_EXTREME_BREAKING_SPEED = create("shears_extreme_breaking_speed");
    public static final TagKey<net.minecraft.world.level.block.Block> SHEARS_MAJOR_BREAKING_SPEED = create("shears_major_breaking_speed");
    public static final TagKey<net.minecraft.world.level.block.Block> SHEARS_MINOR_BREAKING_SPEED = create("shears_minor_breaking_speed");
    public static final TagKey<net.minecraft.world.level.block.Block> SHULKER_BOXES = create("shulker_boxes");
    public static final TagKey<net.minecraft.world.level.block.Block> SMALL_FLOWERS = create("small_flowers");
    public static final TagKey<net.minecraft.world.level.block.Block> STONE_ORE_REPLACEABLES = create("stone_ore_replaceables");
    public static final TagKey<net.minecraft.world.level.block.Block> SWORD_EFFICIENT = create("sword_efficient");
    public static final TagKey<net.minecraft.world.level.block.Block> SWORD_INSTANTLY_MINES = create("sword_instantly_mines");
    public static final TagKey<net.minecraft.world.level.block.Block> TERRACOTTA = create("terracotta");
    public static final TagKey<net.minecraft.world.level.block.Block> TRAPDOORS = create("trapdoors");
    public static final TagKey<net.minecraft.world.level.block.Block> WITHER_IMMUNE = create("wither_immune");
    public static final TagKey<net.minecraft.world.level.block.Block> WOODEN_FENCES = create("wooden_fences");
    public static final TagKey<net.minecraft.world.level.block.Block> WOODEN_PRESSURE_PLATES = create("wooden_pressure_plates");
    public static final TagKey<net.minecraft.world.level.block.Block> WOOL_CARPETS = create("wool_carpets");
}
