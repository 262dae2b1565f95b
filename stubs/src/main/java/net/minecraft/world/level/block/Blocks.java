// Stand-in for Minecraft's Blocks: the vanilla blocks the tree names, each registered under its id with its settings and default state.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    private Blocks() {}

    private static BlockBehaviour.Properties p() { return BlockBehaviour.Properties.of(); }
    private static BlockBehaviour.Properties plant() { return p().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.GRASS); }
    private static BlockBehaviour.Properties stone(float strength) { return p().mapColor(MapColor.STONE).strength(strength, 6.0F); }
    private static BlockBehaviour.Properties wood(float strength) { return p().mapColor(MapColor.WOOD).strength(strength).sound(SoundType.WOOD); }

    private static <B extends Block> B register(String name, B block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }

    public static boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) { return false; }
    public static boolean always(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) { return true; }

    public static final Block STONE = register("stone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block AIR = register("air", new AirBlock(p().noCollision().replaceable().noLootTable()));
    public static final Block ANDESITE = register("andesite", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block ANVIL = register("anvil", new AnvilBlock(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.ANVIL)));
    public static final Block AZALEA = register("azalea", new AzaleaBlock(plant()));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new BambooSaplingBlock(plant().randomTicks()));
    public static final Block BARREL = register("barrel", new BarrelBlock(wood(2.5F)));
    public static final Block BASALT = register("basalt", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock", new Block(stone(-1.0F).strength(-1.0F, 3600000.0F).noLootTable().isValidSpawn((s, l, q, t) -> false)));
    /**
     * Logs here are plain blocks with no axis; Minecraft's logs, basalt and deepslate are rotated
     * pillar blocks with an AXIS property.
     */
    public static final Block BIRCH_LOG = register("birch_log", new Block(wood(2.0F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block BLAST_FURNACE = register("blast_furnace", new BlastFurnaceBlock(stone(3.5F).requiresCorrectToolForDrops().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block BOOKSHELF = register("bookshelf", new Block(wood(1.5F)));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new MushroomBlock(plant().randomTicks()));
    /**
     * Both mushroom blocks use stone settings here (strength 1.5, right tool needed for drops) and
     * have no face properties; Minecraft's are huge mushroom blocks with strength 0.2 that drop
     * without a tool.
     */
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block BUSH = register("bush", new VegetationBlock(plant().replaceable()) {});
    public static final Block CALCITE = register("calcite", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block CALIBRATED_SCULK_SENSOR = register("calibrated_sculk_sensor", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(wood(2.0F).noOcclusion().lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block CANDLE = register("candle", new CandleBlock(p().noOcclusion().strength(0.1F).lightLevel(s -> CandleBlock.isLit(s) ? 3 * s.getValue(CandleBlock.CANDLES) : 0)));
    public static final Block CARROTS = register("carrots", new CropBlock(plant().randomTicks()));
    public static final Block CAULDRON = register("cauldron", new CauldronBlock(stone(2.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block CAVE_AIR = register("cave_air", new AirBlock(p().noCollision().replaceable().noLootTable()));
    public static final Block CAVE_VINES = register("cave_vines", new GrowingPlantBlock(plant().randomTicks()));
    public static final Block CHEST = register("chest", new ChestBlock(wood(2.5F)));
    public static final Block CHISELED_RED_SANDSTONE = register("chiseled_red_sandstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block CLAY = register("clay", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    /**
     * Stone ores here get explosion resistance 6.0 from stone(); Minecraft gives them 3.0.
     */
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(UniformInt.of(0, 2), stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block COBWEB = register("cobweb", new WebBlock(p().noCollision().requiresCorrectToolForDrops().strength(4.0F)));
    public static final Block COCOA = register("cocoa", new CocoaBlock(p().mapColor(MapColor.PLANT).randomTicks().strength(0.2F, 3.0F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block COPPER_ORE = register("copper_ore", new Block(stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block CRAFTER = register("crafter", new CrafterBlock(stone(1.5F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(wood(2.5F)));
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", new NetherFungusBlock(plant()));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block CRIMSON_ROOTS = register("crimson_roots", new VegetationBlock(plant().replaceable()) {});
    /**
     * A plain block that gives no light, unlike Minecraft's crying obsidian, which gives light
     * level 10.
     */
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(p().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block CUT_RED_SANDSTONE = register("cut_red_sandstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block CUT_SANDSTONE = register("cut_sandstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    /**
     * Flowers are made replaceable here; in Minecraft only grass-like plants such as short grass
     * and ferns are, so a placed block cannot overwrite a flower.
     */
    public static final Block DANDELION = register("dandelion", new VegetationBlock(plant().replaceable()) {});
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(p().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion()));
    public static final Block DEAD_BUSH = register("dead_bush", new VegetationBlock(plant().replaceable()) {});
    public static final Block DEEPSLATE = register("deepslate", new Block(p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new DropExperienceBlock(UniformInt.of(0, 2), p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Block(p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new DropExperienceBlock(UniformInt.of(3, 7), p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new DropExperienceBlock(UniformInt.of(3, 7), p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new DropExperienceBlock(UniformInt.of(2, 5), p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new DropExperienceBlock(UniformInt.of(1, 5), p().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(UniformInt.of(3, 7), stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block DIORITE = register("diorite", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    /**
     * A plain full block here; Minecraft's dirt path is a lower block with its own class that
     * turns back to dirt when covered.
     */
    public static final Block DIRT_PATH = register("dirt_path", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(stone(3.5F).requiresCorrectToolForDrops()));
    public static final Block DROPPER = register("dropper", new DropperBlock(stone(3.5F).requiresCorrectToolForDrops()));
    public static final Block EMERALD_ORE = register("emerald_ore", new DropExperienceBlock(UniformInt.of(3, 7), stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new EnchantingTableBlock(p().mapColor(MapColor.COLOR_RED).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).lightLevel(s -> 7)));
    public static final Block FARMLAND = register("farmland", new FarmlandBlock(p().mapColor(MapColor.DIRT).strength(0.6F).randomTicks()));
    public static final Block FERN = register("fern", new VegetationBlock(plant().replaceable()) {});
    public static final Block FIREFLY_BUSH = register("firefly_bush", new VegetationBlock(plant().replaceable()) {});
    public static final Block FURNACE = register("furnace", new FurnaceBlock(stone(3.5F).requiresCorrectToolForDrops().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block GLASS = register("glass", new Block(p().strength(0.3F).noOcclusion().isValidSpawn((s, l, q, t) -> false).isRedstoneConductor((s, l, q) -> false)));
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(p().strength(0.3F).noOcclusion()));

    // The stained glass blocks and panes, one of each per dye colour, found by id.
    static {
        for (net.minecraft.world.item.DyeColor c : net.minecraft.world.item.DyeColor.values()) {
            // These carry no dye colour; Minecraft uses stained glass block and pane classes that
            // hold their colour.
            register(c.getSerializedName() + "_stained_glass", new Block(p().strength(0.3F).noOcclusion().isValidSpawn((s, l, q, t) -> false).isRedstoneConductor((s, l, q) -> false)));
            register(c.getSerializedName() + "_stained_glass_pane", new IronBarsBlock(p().strength(0.3F).noOcclusion()));
        }
    }
    public static final Block GLASS_PANES = register("glass_panes", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block GLOWSTONE = register("glowstone", new Block(p().mapColor(MapColor.SAND).strength(0.3F).lightLevel(s -> 15)));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(plant()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block GOLD_ORE = register("gold_ore", new Block(stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block GRANITE = register("granite", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    /**
     * A plain block with no snowy state; Minecraft's grass block has strength 0.6, ticks randomly
     * to spread or decay, and takes bone meal.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new FallingBlock(p().mapColor(MapColor.STONE).strength(0.6F)));
    /**
     * No FACE or FACING properties here, unlike Minecraft's grindstone.
     */
    public static final Block GRINDSTONE = register("grindstone", new Block(stone(2.0F).requiresCorrectToolForDrops()));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(plant()));
    public static final Block HAY_BLOCK = register("hay_block", new Block(p().mapColor(MapColor.COLOR_YELLOW).strength(0.5F)));
    public static final Block HOPPER = register("hopper", new HopperBlock(p().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 4.8F).noOcclusion()));
    public static final Block INFESTED_DEEPSLATE = register("infested_deepslate", new InfestedBlock(DEEPSLATE, p().mapColor(MapColor.DEEPSLATE)));
    public static final Block INFESTED_STONE = register("infested_stone", new InfestedBlock(STONE, p().mapColor(MapColor.CLAY)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block IRON_ORE = register("iron_ore", new Block(stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block JUKEBOX = register("jukebox", new JukeboxBlock(wood(2.0F)));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(p().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion()));
    public static final Block JUNGLE_LOG = register("jungle_log", new Block(wood(2.0F)));
    /**
     * Ladder, lever and vine are plain plant-like blocks here with no facing or other state; in
     * Minecraft each has its own class with state properties and needs a support to stay.
     */
    public static final Block LADDER = register("ladder", new Block(plant()));
    public static final Block LAPIS_ORE = register("lapis_ore", new DropExperienceBlock(UniformInt.of(2, 5), stone(3.0F).requiresCorrectToolForDrops()));
    /**
     * Large fern and tall grass are single blocks here; in Minecraft they, like the tall flowers,
     * are two-block plants with a HALF property.
     */
    public static final Block LARGE_FERN = register("large_fern", new VegetationBlock(plant().replaceable()) {});
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, p().mapColor(MapColor.FIRE).noCollision().replaceable().strength(100.0F).lightLevel(s -> 15).noLootTable()));
    public static final Block LEVER = register("lever", new Block(plant()));
    /**
     * Gives no light and has no LEVEL property, unlike Minecraft's light block, whose level sets
     * its light.
     */
    public static final Block LIGHT = register("light", new Block(p().noCollision().replaceable().noLootTable()));
    public static final Block LILAC = register("lilac", new VegetationBlock(plant().replaceable()) {});
    public static final Block LILY_PAD = register("lily_pad", new Block(p().mapColor(MapColor.PLANT).instabreak()));
    public static final Block MELON = register("melon", new Block(p().mapColor(MapColor.COLOR_YELLOW).strength(0.5F)));
    public static final Block MELON_STEM = register("melon_stem", new StemBlock(plant().randomTicks()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block MYCELIUM = register("mycelium", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block NETHERRACK = register("netherrack", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new DropExperienceBlock(UniformInt.of(0, 1), stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block NETHER_PORTAL = register("nether_portal", new NetherPortalBlock(p().noCollision().strength(-1.0F).lightLevel(s -> 11).pushReaction(PushReaction.BLOCK).noLootTable()));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new DropExperienceBlock(UniformInt.of(2, 5), stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block NETHER_SPROUTS = register("nether_sprouts", new VegetationBlock(plant().replaceable()) {});
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(wood(2.0F)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(p().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion()));
    public static final Block OAK_LOG = register("oak_log", new Block(wood(2.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(2.0F)));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(plant().randomTicks()));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), wood(2.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(p().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block PEONY = register("peony", new VegetationBlock(plant().replaceable()) {});
    public static final Block PITCHER_PLANT = register("pitcher_plant", new VegetationBlock(plant().replaceable()) {});
    public static final Block PODZOL = register("podzol", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block POPPY = register("poppy", new VegetationBlock(plant().replaceable()) {});
    public static final Block POTATOES = register("potatoes", new CropBlock(plant().randomTicks()));
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock(plant().randomTicks()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    /**
     * A plain experience-dropping block with no LIT state; Minecraft's redstone ore lights up when
     * touched.
     */
    public static final Block REDSTONE_ORE = register("redstone_ore", new DropExperienceBlock(UniformInt.of(1, 5), stone(3.0F).requiresCorrectToolForDrops()));
    public static final Block RED_MUSHROOM = register("red_mushroom", new MushroomBlock(plant().randomTicks()));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block ROSE_BUSH = register("rose_bush", new VegetationBlock(plant().replaceable()) {});
    public static final Block SANDSTONE = register("sandstone", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block SCULK = register("sculk", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block SCULK_CATALYST = register("sculk_catalyst", new Block(stone(1.5F).requiresCorrectToolForDrops()) {
        @Override public int getExpDrop(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) { return 5; }
    });
    /**
     * Sculk sensors and the shrieker are plain blocks with no block entity here; in Minecraft each
     * has one.
     */
    public static final Block SCULK_SENSOR = register("sculk_sensor", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block SCULK_VEIN = register("sculk_vein", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block SHORT_DRY_GRASS = register("short_dry_grass", new VegetationBlock(plant().replaceable()) {});
    public static final Block SHORT_GRASS = register("short_grass", new VegetationBlock(plant().replaceable()) {});
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(p().mapColor(MapColor.COLOR_PURPLE).strength(2.0F).noOcclusion()));
    public static final Block SMOKER = register("smoker", new SmokerBlock(stone(3.5F).requiresCorrectToolForDrops().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block SNOW = register("snow", new SnowLayerBlock(p().mapColor(MapColor.SNOW).replaceable().strength(0.1F).randomTicks()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(p().mapColor(MapColor.SNOW).requiresCorrectToolForDrops().strength(0.2F)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(p().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block SPAWNER = register("spawner", new SpawnerBlock(stone(5.0F).requiresCorrectToolForDrops().noOcclusion().noLootTable()));
    public static final Block STONE_SLAB = register("stone_slab", new SlabBlock(stone(2.0F).requiresCorrectToolForDrops()));
    public static final Block STRAW_BED = register("straw_bed", new BedBlock(wood(0.2F).noOcclusion()));
    public static final Block SUNFLOWER = register("sunflower", new VegetationBlock(plant().replaceable()) {});
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(plant().randomTicks()));
    public static final Block TALL_DRY_GRASS = register("tall_dry_grass", new VegetationBlock(plant().replaceable()) {});
    public static final Block TALL_GRASS = register("tall_grass", new VegetationBlock(plant().replaceable()) {});
    public static final Block TERRACOTTA = register("terracotta", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block TORCH = register("torch", new TorchBlock(p().noCollision().instabreak().lightLevel(s -> 14)));
    public static final Block TUFF = register("tuff", new Block(stone(1.5F).requiresCorrectToolForDrops()));
    public static final Block TWISTING_VINES = register("twisting_vines", new GrowingPlantBlock(plant().randomTicks()));
    public static final Block TWISTING_VINES_PLANT = register("twisting_vines_plant", new GrowingPlantBlock(plant().randomTicks()));
    public static final Block VINE = register("vine", new Block(plant()));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(p().noCollision().instabreak().lightLevel(s -> 14)));
    public static final Block WARPED_ROOTS = register("warped_roots", new VegetationBlock(plant().replaceable()) {});
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, p().mapColor(MapColor.WATER).noCollision().replaceable().strength(100.0F).noLootTable()));
    public static final Block WEEPING_VINES = register("weeping_vines", new GrowingPlantBlock(plant().randomTicks()));
    public static final Block WEEPING_VINES_PLANT = register("weeping_vines_plant", new GrowingPlantBlock(plant().randomTicks()));
    public static final Block WHEAT = register("wheat", new CropBlock(plant().randomTicks()));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new AnvilBlock(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.ANVIL)));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new AnvilBlock(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.ANVIL)));

    /**
     * Every colour gets the same orange map colour here; Minecraft gives each dyed terracotta its
     * own terracotta map colour.
     */
    public static final Group DYED_TERRACOTTA = Group.of("terracotta", () -> new Block(stone(1.25F).mapColor(MapColor.TERRACOTTA_ORANGE).requiresCorrectToolForDrops()));
    /**
     * Carpets are full-size plain blocks here; Minecraft's carpets are thin blocks that need a
     * block below.
     */
    public static final Group CARPET = Group.of("carpet", () -> new Block(p().strength(0.1F).sound(SoundType.WOOL)));

    /**
     * None of these ages; in Minecraft the unwaxed copper blocks tick randomly and oxidise to the
     * next stage.
     */
    public static final Group COPPER_BLOCK = Group.named(() -> new Block(p().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)),
            "copper_block", "exposed_copper", "weathered_copper", "oxidized_copper", "waxed_copper_block", "waxed_exposed_copper",
            "waxed_weathered_copper", "waxed_oxidized_copper");

    public static final class Group implements Iterable<Block> {
        private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
        private final List<Block> blocks;

        private Group(List<Block> blocks) { this.blocks = Collections.unmodifiableList(blocks); }
        static Group named(java.util.function.Supplier<Block> maker, String... names) {
            List<Block> out = new ArrayList<>();
            for (String n : names) out.add(register(n, maker.get()));
            return new Group(out);
        }
        static Group of(String suffix, java.util.function.Supplier<Block> maker) {
            List<Block> out = new ArrayList<>();
            for (String c : COLORS) out.add(register(c + "_" + suffix, maker.get()));
            return new Group(out);
        }
        public List<Block> asList() { return blocks; }
        @Override public java.util.Iterator<Block> iterator() { return blocks.iterator(); }
    }
}
