/*
 * Generates the data and resource files for harvest tools and block rules through five providers
 * nested in one holder class. Models and Recipes both walk HarvestContent.TOOLS, so every tool
 * gets one handheld model and one or two crafting recipes. Removals writes override files in the
 * minecraft namespace that carry a never-true condition, which disables the matching vanilla
 * recipes or recipe advancements. BlockHardness fills the BLOCK_HARDNESS data map that
 * HarvestRules reads for tool gating and break-speed scaling. GravelLoot replaces gravel's loot
 * table, and its run must store the registry lookup before gather reads it.
 */
package dev.mite.harvest;

import com.mojang.serialization.MapCodec;

import dev.mite.core.Material;
import dev.mite.core.ToolType;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.conditions.NeverCondition;
import net.neoforged.neoforge.common.data.DataMapProvider;
import net.neoforged.neoforge.common.data.JsonCodecProvider;

/**
 * Data generation for the harvest layer: tool item models, crafting recipes (with the
 * {@code _lashed} variants), removed vanilla recipes, block hardness data, and the gravel loot table.
 */
public final class HarvestData {
    private HarvestData() {}

    /** Handheld item models for every harvest tool. */
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            // Model files are written under the hardscrabble namespace, the same one the recipe
            // ids below use.
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // Every tool gets a single flat handheld model built from its item texture, with no
            // per-type variation.
            HarvestContent.TOOLS.forEach(t -> items.generateFlatItem(t.item().get(),
                    ModelTemplates.FLAT_HANDHELD_ITEM));
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            // No blocks are listed, so this provider is held to no block models and only to the
            // tool items below.
            return Stream.empty();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            return HarvestContent.TOOLS.stream().map(HarvestContent.ToolEntry::item);
        }

        @Override public String getName() { return "Harvest tool models"; }
    }

    /**
     * Crafting recipes. Tools are shaped head-over-handle; the wood recipe accepts any planks.
     * Flint and obsidian tools get a second ({@code _lashed}) recipe with lashing; their plain
     * recipe only applies while lashing is disabled.
     */
    public static final class Recipes extends RecipeProvider {
        public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            // Each tool yields one recipe, and flint and obsidian tools yield a second one, the
            // lashed variant.
            for (HarvestContent.ToolEntry t : HarvestContent.TOOLS) {
                Material m = t.info().material();
                // In the patterns X is the head material and # is a stick. For example, a pickaxe
                // is three heads over two sticks. Any type not listed falls to the default of one
                // head over one stick.
                String[] shape = switch (t.info().type()) {
                    case PICKAXE -> new String[] {"XXX", " # ", " # "};
                    case AXE -> new String[] {"XX", "X#", " #"};
                    case SHOVEL -> new String[] {"X", "#", "#"};
                    case HOE -> new String[] {"XX", " #", " #"};
                    case SWORD, CLUB -> new String[] {"X", "X", "#"};
                    case HATCHET -> new String[] {"X#", " #"};
                    case BATTLE_AXE -> new String[] {"X X", "X#X", " # "};
                    case WAR_HAMMER -> new String[] {"XXX", "X#X", " # "};
                    case MATTOCK -> new String[] {"XXX", "X# ", " # "};
                    case SCYTHE -> new String[] {"XX ", "  #", "  #"};
                    case SHEARS -> new String[] {" X", "X "};
                    default -> new String[] {"X", "#"};
                };
                // When lashable is true, the plain recipe is saved behind the LashingDisabled
                // condition, so it only exists while lashing is off. Every other material's recipe
                // is saved with no condition.
                boolean lashable = m == Material.FLINT || m == Material.OBSIDIAN;
                save(t, shape, null, lashable);
                if (lashable) {
                    // The lashed patterns swap a cell for L, the lashings. For example, the axe
                    // keeps its three heads and two sticks and adds lashing beside the lower
                    // stick.
                    String[] lashed = switch (t.info().type()) {
                        case AXE -> new String[] {"XX", "X#", "L#"};
                        case SHOVEL -> new String[] {"XL", "# ", "# "};
                        case HATCHET -> new String[] {"X#", "L#"};
                        default -> new String[] {"XL", "# "};
                    };
                    // The suffix gives the lashed recipe its own id, so it cannot collide with the
                    // plain one. No condition is added, so this variant stays loaded whatever the
                    // lashing setting is.
                    save(t, lashed, "_lashed", false);
                }
            }
        }

        /** The head material item for a tool material — {@link Items#FLINT} for flint. */
        private static net.minecraft.world.level.ItemLike unit(Material m) {
            return switch (m) {
                case FLINT -> Items.FLINT;
                case OBSIDIAN -> dev.mite.material.MaterialItems.OBSIDIAN_SHARD.get();
                default -> dev.mite.material.MaterialItems.ingot(m); // WOOD never reaches here
            };
        }

        /**
         * The suffix is null for the plain recipe. needsLashingOff is true only for the plain
         * recipe of flint and obsidian tools.
         */
        private void save(HarvestContent.ToolEntry t, String[] pattern, String suffix, boolean needsLashingOff) {
            Material m = t.info().material();
            ToolType type = t.info().type();
            // Swords, daggers, battle axes and war hammers are filed under the combat category,
            // and every other type, clubs included, is filed under tools.
            boolean combat = type == ToolType.SWORD || type == ToolType.DAGGER
                    || type == ToolType.BATTLE_AXE || type == ToolType.WAR_HAMMER;
            var b = shaped(combat ? RecipeCategory.COMBAT : RecipeCategory.TOOLS, t.item().get());
            for (String row : pattern) {
                b.pattern(row);
            }
            if (type != ToolType.SHEARS) { // shears are two heads, no handle
                b.define('#', Items.STICK);
            }
            if (suffix != null) { // lashed variants need the lashing in the grid
                b.define('L', HarvestContent.LASHINGS);
            }
            // Wood tools take any item in the planks tag as their head, and the other materials
            // take the single item chosen by unit.
            if (m == Material.WOOD) {
                b.define('X', ItemTags.PLANKS).unlockedBy("has_planks", has(ItemTags.PLANKS));
            } else {
                b.define('X', unit(m)).unlockedBy("has_material", has(unit(m)));
            }
            // The condition is attached to the output rather than the builder, so it covers only
            // this one save.
            RecipeOutput out = needsLashingOff
                    ? output.withConditions(new dev.mite.crafting.CraftingContent.LashingDisabled())
                    : output;
            // With no suffix, the recipe id defaults to the result item's id. A lashed recipe
            // instead gets the explicit id hardscrabble:<item path>_lashed.
            if (suffix == null) {
                b.save(out);
            } else {
                b.save(out, "hardscrabble:" + t.item().getId().getPath() + suffix);
            }
        }
    }

    /**
     * Disables vanilla recipes (or their advancements) for sandstone, red sandstone, bricks, nether
     * bricks and the removed tools and armor, except diamond horse and nautilus armor.
     */
    public static final class Removals extends JsonCodecProvider<Unit> {
        /**
         * Picks which vanilla files this instance overrides: recipe advancements when true, the
         * recipes themselves when false. One instance is needed for each kind.
         */
        private final boolean advancements;

        public Removals(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                boolean advancements) {
            // Files go into the advancement or the recipe directory of the minecraft namespace,
            // which lets each one shadow the vanilla file at the same id. The unit codec means
            // each file holds nothing but its condition.
            super(output, PackOutput.Target.DATA_PACK, advancements ? "advancement" : "recipe",
                    MapCodec.unit(Unit.INSTANCE).codec(), registries, "minecraft");
            this.advancements = advancements;
        }

        @Override
        protected void gather() {
            // NeverCondition never holds, so each override file never loads, and the vanilla entry
            // it shadows disappears along with it.
            for (String path : List.of("sandstone", "red_sandstone", "bricks", "nether_bricks")) {
                // Sandstone and brick advancements live under recipes/building_blocks/, while the recipe ids
                // are the bare block names.
                conditionally(Identifier.withDefaultNamespace(advancements
                                ? "recipes/building_blocks/" + path : path),
                        b -> b.addCondition(NeverCondition.INSTANCE).withCarrier(Unit.INSTANCE));
            }
            for (Item item : HarvestContent.REMOVED) {
                // These two armors stay in REMOVED but keep their vanilla recipes and
                // advancements.
                if (item == Items.DIAMOND_HORSE_ARMOR || item == Items.DIAMOND_NAUTILUS_ARMOR) {
                    continue;
                }
                String path = BuiltInRegistries.ITEM.getKey(item).getPath();
                // Advancement ids add a category folder. For example, diamond_sword matches the
                // pattern and becomes recipes/combat/diamond_sword, while iron_pickaxe becomes
                // recipes/tools/iron_pickaxe.
                if (advancements) {
                    path = "recipes/" + (path.matches(".*_(sword|spear|helmet|chestplate|leggings|boots)")
                            ? "combat/" : "tools/") + path;
                }
                conditionally(Identifier.withDefaultNamespace(path),
                        b -> b.addCondition(NeverCondition.INSTANCE).withCarrier(Unit.INSTANCE));
            }
        }

        @Override public String getName() { return "Harvest removed " + directory; }
    }

    /** Block hardness data map entries, by block tag and by block. */
    public static final class BlockHardness extends DataMapProvider {
        public BlockHardness(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, registries);
        }

        @Override
        protected void gather(HolderLookup.Provider registries) {
            // Tag entries come first, and entries for single blocks follow. The false argument
            // leaves the builder's replace flag off for each entry.
            var b = builder(HarvestRules.BLOCK_HARDNESS);
            b.add(BlockTags.SAND, new HarvestRules.Hardness(0.4f, 0), false);
            b.add(BlockTags.DIRT, new HarvestRules.Hardness(0.5f, 0), false);
            b.add(BlockTags.PLANKS, new HarvestRules.Hardness(0.8f, 0), false);
            b.add(BlockTags.LOGS, new HarvestRules.Hardness(1.2f, 1), false);

            // A level-0 entry makes the block harvestable with any item, because
            // HarvestRules.canHarvest accepts level-0 blocks that have a data-map entry, even when
            // vanilla requires a tool.
            add(b, 0.8f, 0, Blocks.GRAVEL);
            add(b, 1.0f, 1, HarvestContent.SANDSTONE.toArray(net.minecraft.world.level.block.Block[]::new));

            // Snow reuses vanilla's own destroy time, so the break-speed ratio in HarvestRules
            // (vanilla time over map hardness) is exactly 1. Only the harvest level changes: 0 for
            // a snow layer and 1 for a snow block.
            add(b, Blocks.SNOW.defaultDestroyTime(), 0, Blocks.SNOW);
            add(b, Blocks.SNOW_BLOCK.defaultDestroyTime(), 1, Blocks.SNOW_BLOCK);

            // For levels above 0, the held tool must be suited to the block and its material's
            // toolHarvestLevel must reach this value. A diamond ore at level 4 therefore needs a
            // level-4 material.
            add(b, 1.2f, 2, Blocks.COAL_ORE);
            add(b, 2.0f, 2, Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE);
            add(b, 2.4f, 2, Blocks.STONE, Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE,
                    Blocks.TUFF, Blocks.CALCITE, Blocks.BASALT, Blocks.BLACKSTONE,
                    Blocks.GOLD_ORE, Blocks.NETHER_GOLD_ORE);
            // Obsidian matches stone's 2.4 hardness but needs one level more, so it breaks at the
            // same speed and only the gate is stricter.
            add(b, 2.4f, 3, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN);
            add(b, 2.5f, 2, Blocks.COPPER_ORE);
            add(b, 3.0f, 2, Blocks.IRON_ORE, Blocks.LAPIS_ORE, Blocks.REDSTONE_ORE,
                    Blocks.NETHER_QUARTZ_ORE);
            add(b, 3.0f, 3, Blocks.EMERALD_ORE);
            add(b, 3.0f, 4, Blocks.DIAMOND_ORE);
            add(b, 1.6f, 2, Blocks.NETHERRACK);
            add(b, 3.0f, 2, Blocks.DEEPSLATE);
            add(b, 2.5f, 2, Blocks.COBBLED_DEEPSLATE);
            add(b, 1.5f, 2, Blocks.DEEPSLATE_COAL_ORE);
            add(b, 3.0f, 2, Blocks.DEEPSLATE_GOLD_ORE);
            add(b, 3.125f, 2, Blocks.DEEPSLATE_COPPER_ORE);
            add(b, 3.75f, 2, Blocks.DEEPSLATE_IRON_ORE, Blocks.DEEPSLATE_LAPIS_ORE,
                    Blocks.DEEPSLATE_REDSTONE_ORE);
            add(b, 3.75f, 3, Blocks.DEEPSLATE_EMERALD_ORE);
            add(b, 3.75f, 4, Blocks.DEEPSLATE_DIAMOND_ORE);

            // Metal blocks need a tool one level above the metal's own harvest level.
            Blocks.COPPER_BLOCK.forEach(c ->
                    add(b, c.defaultDestroyTime(), Material.COPPER.toolHarvestLevel() + 1, c));
            add(b, Blocks.GOLD_BLOCK.defaultDestroyTime(), Material.GOLD.toolHarvestLevel() + 1, Blocks.GOLD_BLOCK);
            add(b, Blocks.IRON_BLOCK.defaultDestroyTime(), Material.IRON.toolHarvestLevel() + 1, Blocks.IRON_BLOCK);

            // Worldgen ores; deepslate variants are 25% harder.
            for (var o : dev.mite.worldgen.WorldgenContent.ORES) {
                // Each worldgen ore writes two entries with the same level. For example, a stone
                // ore of hardness 3.0 gives a deepslate ore of 3.0 × 1.25 = 3.75.
                add(b, o.hardness(), o.level(), o.stone().get());
                add(b, o.hardness() * 1.25f, o.level(), o.deepslate().get());
            }
            for (var s : dev.mite.worldgen.WorldgenContent.STORAGE) {
                // Storage blocks keep their vanilla destroy time but need one level above their
                // ore's level, the same rule as the metal blocks above.
                add(b, s.block().get().defaultDestroyTime(), s.level() + 1, s.block().get());
            }
            net.minecraft.world.level.block.Block obsidianFurnace =
                    dev.mite.metallurgy.Metallurgy.OBSIDIAN_FURNACE.get();
            // The obsidian furnace is fixed at level 3 and keeps its vanilla destroy time.
            add(b, obsidianFurnace.defaultDestroyTime(), 3, obsidianFurnace);
            // Each strongbox needs one level above the harvest level of the material it is keyed
            // by.
            dev.mite.enchanting.EnchantingContent.STRONGBOXES.forEach((m, box) ->
                    add(b, box.get().defaultDestroyTime(), m.toolHarvestLevel() + 1, box.get()));
        }

        @Override public String getName() { return "Harvest block hardness"; }

        /**
         * Wraps each block as a registry holder and gives all of them the same hardness and level.
         * The varargs array may be empty, and then nothing is added.
         */
        private static void add(DataMapProvider.Builder<HarvestRules.Hardness, net.minecraft.world.level.block.Block> b,
                float hardness, int level, net.minecraft.world.level.block.Block... blocks) {
            for (var block : blocks) {
                b.add(BuiltInRegistries.BLOCK.wrapAsHolder(block), new HarvestRules.Hardness(hardness, level), false);
            }
        }
    }

    /**
     * Replaces the vanilla gravel loot table: silk touch drops the gravel itself; otherwise one
     * weighted roll among gravel, shards and nuggets.
     */
    public static final class GravelLoot extends JsonCodecProvider<LootTable> {
        /**
         * Set only inside run. gather dereferences it, so gather must not run before run has
         * completed the lookup.
         */
        private HolderLookup.Provider registries;

        public GravelLoot(PackOutput output,
                CompletableFuture<HolderLookup.Provider> registries) {
            super(output, PackOutput.Target.DATA_PACK, "loot_table", LootTable.DIRECT_CODEC,
                    registries, "minecraft");
        }

        /** Captures the registries before gathering. */
        @Override
        public java.util.concurrent.CompletableFuture<?> run(net.minecraft.data.CachedOutput cache) {
            // Waits for the registry lookup, stores it, and only then starts the normal write,
            // which calls gather.
            return lookupProvider.thenCompose(r -> {
                registries = r;
                return super.run(cache);
            });
        }

        @Override
        protected void gather() {
            // The silk-touch predicate is resolved from the predicate registry, and it throws if
            // that entry is absent.
            var silk = registries.lookupOrThrow(Registries.PREDICATE)
                    .getOrThrow(net.minecraft.world.level.storage.loot.predicates.LootPredicates.TOOL_CAN_SILK_TOUCH);
            // The id comes from gravel's own loot-table key, so this file replaces the vanilla
            // table at that location. The same id is used as the random sequence.
            Identifier id = Blocks.GRAVEL.getLootTable().orElseThrow().identifier();
            // The two pools have opposite silk-touch conditions, so exactly one of them applies to
            // each break. The weights sum to 209,952: gravel at 157,464 is exactly 75%, flint
            // shards are about 15.6%, and an adamantium nugget at 8 is about 1 in 26,244.
            unconditional(id, LootTable.lootTable().setParamSet(LootContextParamSets.BLOCK)
                    .setRandomSequence(id)
                    // Silk touch drops the gravel itself.
                    .withPool(LootPool.lootPool().setRolls(ContextIntProviders.exactly(1))
                            .when(silk).add(LootItem.lootTableItem(Blocks.GRAVEL)))
                    // Otherwise one weighted roll; explosions destroy the drop.
                    .withPool(LootPool.lootPool().setRolls(ContextIntProviders.exactly(1))
                            .when(net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition
                                    .invert(silk))
                            .when(net.minecraft.world.level.storage.loot.predicates.ExplosionCondition
                                    .survivesExplosion())
                            .add(LootItem.lootTableItem(Blocks.GRAVEL).setWeight(157_464))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.FLINT_SHARD.get()).setWeight(32_805))
                            .add(LootItem.lootTableItem(Items.COPPER_NUGGET).setWeight(11_664))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.SILVER_NUGGET.get()).setWeight(3_888))
                            .add(LootItem.lootTableItem(Items.FLINT).setWeight(2_187))
                            .add(LootItem.lootTableItem(Items.GOLD_NUGGET).setWeight(1_296))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.OBSIDIAN_SHARD.get()).setWeight(432))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.EMERALD_SHARD.get()).setWeight(144))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.DIAMOND_SHARD.get()).setWeight(48))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.MITHRIL_NUGGET.get()).setWeight(16))
                            .add(LootItem.lootTableItem(dev.mite.material.MaterialItems.ADAMANTIUM_NUGGET.get()).setWeight(8)))
                    .build());
        }

        @Override public String getName() { return "Harvest gravel loot"; }
    }
}
