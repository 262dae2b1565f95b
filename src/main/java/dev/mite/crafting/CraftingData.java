/*
 * Generates the crafting data for the mod: shaped and shapeless recipes, workbench block and item
 * models, per-item craft-difficulty and material data maps, item and block tags, and workbench
 * block loot. Each nested provider and static tag method is separate and is run by the datagen
 * framework. Most of them draw on two shared sources. One is the metal list from metals(), which
 * combines vanilla copper, gold and iron with the worldgen storage entries and is rebuilt on each
 * call. The other is the workbench set from CraftingContent.
 */
package dev.mite.crafting;

import dev.mite.MiteMod;
import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.datagen.MiteItemTags;
import dev.mite.harvest.HarvestContent;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.worldgen.WorldgenContent;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.SpecialRecipeBuilder;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.DataMapProvider;

/**
 * Crafting datagen: models, data maps, tags, loot and recipes
 */
public final class CraftingData {
    private CraftingData() {}

    /// Metals

    private static List<Metal> metals() {
        // Builds a fresh list on every call, sorted by the natural order of Material, so data maps
        // and tags emit metals in a stable order. The copper entry takes the unaffected form from
        // the copper block's weathering set rather than a weathered variant.
        return Stream.concat(
            Stream.of(
                new Metal(Material.COPPER, Items.COPPER_INGOT, Items.COPPER_NUGGET, Items.COPPER_BLOCK.weathering().unaffected()),
                new Metal(Material.GOLD, Items.GOLD_INGOT, Items.GOLD_NUGGET, Items.GOLD_BLOCK),
                new Metal(Material.IRON, Items.IRON_INGOT, Items.IRON_NUGGET, Items.IRON_BLOCK)
            ),
            WorldgenContent.STORAGE.stream().map(s -> new Metal(s.metal(), s.ingot(), s.nugget(), s.block()))
        ).sorted(Comparator.comparing(Metal::material)).toList();
    }

    /**
     * Linear search for the first metal whose material equals the bench's material. orElseThrow
     * fails datagen if no metal matches, so every bench routed here needs a metal with the same
     * Material.
     */
    private static ItemLike ingotOf(Workbench bench) {
        return metals().stream().filter(m -> m.material == bench.material).findFirst().orElseThrow().ingot();
    }

    // block may be null when a metal has no storage block
    private record Metal(Material material, ItemLike ingot, ItemLike nugget, ItemLike block) {}

    /**
     * Wraps an item as a registry holder, the form that the data map and model APIs below take.
     */
    private static Holder<Item> holder(ItemLike item) {
        return BuiltInRegistries.ITEM.wrapAsHolder(item.asItem());
    }

    public static final class Recipes extends RecipeProvider {
        public Recipes(final BootstrapContext<Recipe<?>> recipes, final BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            // A 2x2 shape, so it fits the inventory grid: flint and a lashings-tag item on top, a
            // stick and any log below. It is saved under an explicit id instead of the result
            // item's default id.
            this.shaped(RecipeCategory.DECORATIONS, Items.CRAFTING_TABLE)
                .pattern("FS")
                .pattern("/L")
                .define('F', Items.FLINT)
                .define('S', HarvestContent.LASHINGS)
                .define('/', Items.STICK)
                .define('L', ItemTags.LOGS)
                .unlockedBy("has_flint", this.has(Items.FLINT))
                .save(this.output, "hardscrabble:crafting_table");

            // Bench<->knife
            knifeBench(Items.CRAFTING_TABLE, "flint", "crafting_table");
            // Requires WORKBENCHES to hold an OBSIDIAN entry. Otherwise the map lookup returns
            // null and the chained get() throws.
            knifeBench(CraftingContent.WORKBENCHES.get(Workbench.OBSIDIAN).get(), "obsidian", Workbench.OBSIDIAN.blockName());

            // Workbenches
            for (final var e : CraftingContent.WORKBENCHES.entrySet()) {
                final Workbench bench = e.getKey();
                // Every bench recipe shares the stick under '/'. Each branch below then fills in
                // the other three slots of a 2x2 pattern.
                final ShapedRecipeBuilder recipe = this.shaped(RecipeCategory.DECORATIONS, e.getValue().get())
                    .define('/', Items.STICK);

                // The obsidian bench copies the crafting-table layout with obsidian in place of
                // flint. All other benches take their metal's ingot, leather and a plank.
                if (bench == Workbench.OBSIDIAN) {
                    recipe
                        .pattern("OS")
                        .pattern("/L")
                        .define('O', Items.OBSIDIAN)
                        .define('S', HarvestContent.LASHINGS)
                        .define('L', ItemTags.LOGS)
                        .unlockedBy("has_obsidian", this.has(Items.OBSIDIAN));
                } else {
                    // Throws through orElseThrow when the bench's material has no metal in
                    // metals().
                    final ItemLike ingot = CraftingData.ingotOf(bench);
                    recipe
                        .pattern("IH")
                        .pattern("/P")
                        .define('I', ingot)
                        .define('H', Items.LEATHER)
                        .define('P', ItemTags.PLANKS)
                        .unlockedBy("has_ingot", this.has(ingot));
                }

                // Saved without an explicit id, so the id comes from the workbench item itself,
                // unlike the other recipes here.
                recipe.save(this.output);
            }

            // Wheat into seeds
            this.shapeless(RecipeCategory.MISC, Items.WHEAT_SEEDS, 2)
                .requires(Items.WHEAT)
                .unlockedBy("has_wheat", this.has(Items.WHEAT))
                .save(this.output, "hardscrabble:wheat_seeds_from_wheat");

            // Terracotta from bricks
            this.shaped(RecipeCategory.BUILDING_BLOCKS, Items.TERRACOTTA)
                .pattern("BB")
                .pattern("BB")
                .define('B', Items.BRICK)
                .unlockedBy("has_brick", this.has(Items.BRICK))
                .save(this.output, "hardscrabble:terracotta_from_bricks");

            // Brick blocks from a ring of bricks around sand, nether bricks around soul sand
            this.shaped(RecipeCategory.BUILDING_BLOCKS, Items.BRICKS, 2)
                .pattern("BBB")
                .pattern("BSB")
                .pattern("BBB")
                .define('B', Items.BRICK)
                .define('S', Items.SAND)
                .unlockedBy("has_brick", this.has(Items.BRICK))
                .save(this.output, "hardscrabble:bricks_from_ring");
            // Same ring layout as the brick recipe: eight nether bricks around one soul sand give
            // two nether brick blocks.
            this.shaped(RecipeCategory.BUILDING_BLOCKS, Items.NETHER_BRICKS, 2)
                .pattern("BBB")
                .pattern("BSB")
                .pattern("BBB")
                .define('B', Items.NETHER_BRICK)
                .define('S', Items.SOUL_SAND)
                .unlockedBy("has_nether_brick", this.has(Items.NETHER_BRICK))
                .save(this.output, "hardscrabble:nether_bricks_from_ring");

            // Leather armor repair
            SpecialRecipeBuilder.special(() -> LeatherRepairRecipe.INSTANCE).save(this.output, "hardscrabble:leather_armor_repair");

            // Iron chain from nuggets
            this.shaped(RecipeCategory.MISC, Items.IRON_CHAIN)
                .pattern(" N ")
                .pattern("N N")
                .pattern(" N ")
                .define('N', Items.IRON_NUGGET)
                .unlockedBy("has_iron_nugget", this.has(Items.IRON_NUGGET))
                .save(this.output, "hardscrabble:iron_chain_from_nuggets");

            // Sinew
            this.shapeless(RecipeCategory.MISC, MaterialItems.SINEW.get(), 4)
                .requires(Items.LEATHER)
                .unlockedBy("has_leather", this.has(Items.LEATHER))
                .save(this.output);

            // Saddle
            this.shapeless(RecipeCategory.TRANSPORTATION, Items.SADDLE)
                .requires(Items.LEATHER, 5)
                .requires(Items.IRON_NUGGET, 2)
                .unlockedBy("has_leather", this.has(Items.LEATHER))
                .save(this.output, "hardscrabble:saddle");
        }

        /**
         * Looks up the knife by mod id built from material, e.g. "flint" gives flint_knife. It
         * then makes two recipes: the bench from the knife plus any log, and the knife back from
         * the bench. With benchName "crafting_table" the ids become
         * hardscrabble:crafting_table_from_knife and hardscrabble:flint_knife_from_crafting_table.
         */
        private void knifeBench(final ItemLike bench, final String material, final String benchName) {
            final Item knife = BuiltInRegistries.ITEM.getValue(MiteMod.id(material + "_knife"));

            this.shapeless(RecipeCategory.DECORATIONS, bench)
                .requires(knife)
                .requires(ItemTags.LOGS)
                .unlockedBy("has_knife", has(knife))
                .save(this.output, "hardscrabble:" + benchName + "_from_knife");
            this.shapeless(RecipeCategory.TOOLS, knife)
                .requires(bench)
                .unlockedBy("has_bench", has(bench))
                .save(this.output, "hardscrabble:" + material + "_knife_from_" + benchName);
        }
    }

    public static final class Models extends ModelProvider {
        public Models(final PackOutput output) {
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(final BlockModelGenerators blocks, final ItemModelGenerators items) {
            // Each workbench block gets a plain cube model from the single-texture generator.
            CraftingContent.workbenches().forEach(b -> blocks.createTrivialCube(b.get()));
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            // Limits this provider's model checks to the workbench blocks, so blocks registered
            // elsewhere are not expected to have models here.
            return CraftingContent.workbenches().stream();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            // The item side of the same limit: only workbench items are checked, each one wrapped
            // as a holder.
            return CraftingContent.workbenches().stream().map(b -> CraftingData.holder(b.get()));
        }

        @Override
        public String getName() {
            return "Model Definitions - hardscrabble crafting";
        }
    }

    public static final class DataMaps extends DataMapProvider {
        public DataMaps(final PackOutput output, final CompletableFuture<HolderLookup.Provider> lookup) {
            super(output, lookup);
        }

        @Override
        protected void gather(final HolderLookup.Provider provider) {
            // Two parallel builders. One maps items to a float craft difficulty and the other maps
            // items to their Material. Each add below passes false as the replace flag.
            final Builder<Float, Item> difficulty = this.builder(CraftingContent.CRAFT_DIFFICULTY);
            final Builder<Material, Item> material = this.builder(CraftingContent.MATERIAL);

            for (final Metal m : CraftingData.metals()) {
                // Nuggets get a ninth of the ingot value and blocks nine times it. For example, an
                // ingot difficulty of 90 gives 10 for the nugget and 810 for the block.
                final float ingot = m.material().ingotDifficulty();
                difficulty
                    .add(CraftingData.holder(m.ingot()), ingot, false)
                    .add(CraftingData.holder(m.nugget()), ingot / 9, false);
                material
                    .add(CraftingData.holder(m.ingot()), m.material(), false)
                    .add(CraftingData.holder(m.nugget()), m.material(), false);

                // Metals without a storage block carry a null block, so only the ingot and nugget
                // entries are written for them.
                if (m.block() != null) {
                    difficulty.add(CraftingData.holder(m.block()), ingot * 9, false);
                    material.add(CraftingData.holder(m.block()), m.material(), false);
                }
            }

            // Chains
            CombatContent.CHAINS.forEach((chainMaterial, chain) -> {
                // Four ninths of an ingot, the same as the four nuggets in the chain recipe above.
                // An ingot difficulty of 90 gives 40. The chain is also tagged with its own
                // material.
                difficulty.add(CraftingData.holder(chain.get()), chainMaterial.ingotDifficulty() * 4 / 9, false);
                material.add(CraftingData.holder(chain.get()), chainMaterial, false);
            });

            // Gems
            gem(difficulty, Items.DIAMOND, MaterialItems.DIAMOND_SHARD.get(), 1600);
            gem(difficulty, Items.EMERALD, MaterialItems.EMERALD_SHARD.get(), 800);
            gem(difficulty, Items.QUARTZ, MaterialItems.QUARTZ_SHARD.get(), 900);
            // Obsidian reuses its Material ingot difficulty instead of a fixed number, so the
            // obsidian item and its shard follow any change to that value.
            gem(difficulty, Items.OBSIDIAN, MaterialItems.OBSIDIAN_SHARD.get(), Material.OBSIDIAN.ingotDifficulty());

            // "Miscellaneous" difficulties
            difficulty
                .add(CraftingData.holder(Items.FLINT), Material.FLINT.ingotDifficulty(), false)
                .add(CraftingData.holder(MaterialItems.FLINT_SHARD.get()), 25F, false)
                .add(CraftingData.holder(Items.STICK), 25F, false)
                .add(CraftingData.holder(Items.WHEAT), 25F, false)
                .add(CraftingData.holder(Items.STRING), 25F, false)
                .add(CraftingData.holder(MaterialItems.SINEW.get()), 50F, false)
                .add(CraftingData.holder(Items.SUGAR_CANE), 100F, false)
                .add(CraftingData.holder(MetabolismContent.MILK_BOWL.get()), 1600F, false)
                .add(Tags.Items.BUCKETS_MILK, 6400F, false);
        }

        /**
         * Adds the whole gem at value and the shard at value / 9. It writes difficulty only and no
         * material entry.
         */
        private static void gem(final Builder<Float, Item> builder, final Item gem, final Item shard, final float value) {
            builder
                .add(CraftingData.holder(gem), value, false)
                .add(CraftingData.holder(shard), value / 9, false);
        }

        @Override
        public String getName() {
            return "Data Maps - hardscrabble crafting";
        }
    }

    /// Tags

    public static void itemTags(final Function<TagKey<Item>, TagAppender<Item>> tag) {
        // The four mod items are added as optional entries, so the tag still loads if one of those
        // ids is not registered. The vanilla items and sinew are required entries.
        final TagAppender<Item> main = tag.apply(CraftingContent.INVENTORY_CRAFTABLE)
            .addOptional(ResourceKey.create(Registries.ITEM, MiteMod.id("flint_hatchet")))
            .addOptional(ResourceKey.create(Registries.ITEM, MiteMod.id("clay_furnace")))
            .addOptional(ResourceKey.create(Registries.ITEM, MiteMod.id("flint_knife")))
            .addOptional(ResourceKey.create(Registries.ITEM, MiteMod.id("obsidian_knife")))
            .add(
                MiteItemTags.itemKey(Items.CLAY),
                MiteItemTags.itemKey(Items.STICK),
                MiteItemTags.itemKey(Items.CRAFTING_TABLE),
                MiteItemTags.itemKey(Items.FLINT),
                MiteItemTags.itemKey(Items.OBSIDIAN),
                MiteItemTags.itemKey(Items.EMERALD),
                MiteItemTags.itemKey(Items.DIAMOND),
                MiteItemTags.itemKey(Items.QUARTZ),
                MiteItemTags.itemKey(Items.GLASS_PANE),
                MiteItemTags.itemKey(MaterialItems.SINEW.get())
            );

        // Fills the lashings tag that the crafting table and obsidian bench recipes use for their
        // 'S' slot, so string or sinew can serve.
        tag.apply(HarvestContent.LASHINGS)
            .add(MiteItemTags.itemKey(Items.STRING), MiteItemTags.itemKey(MaterialItems.SINEW.get()));

        // Adds only the workbenches whose bench has no prerequisite to the inventory-craftable
        // tag.
        CraftingContent.workbenches().stream().filter(b -> b.get().bench.prerequisite() == null).forEach(b -> main.add(MiteItemTags.itemKey(b.get())));
        // Adds every metal's ingot and nugget to the same tag. Storage blocks are not added.
        for (final Metal m : CraftingData.metals()) {
            main.add(MiteItemTags.itemKey(m.ingot()), MiteItemTags.itemKey(m.nugget()));
        }
    }

    public static void blockTags(final Function<TagKey<Block>, TagAppender<Block>> tag) {
        // Puts all workbench blocks in the axe-mineable tag.
        final TagAppender<Block> axe = tag.apply(BlockTags.MINEABLE_WITH_AXE);

        // orElseThrow fails if a workbench block has no registry key.
        CraftingContent.workbenches().forEach(b -> axe.add(BuiltInRegistries.BLOCK.getResourceKey(b.get()).orElseThrow()));
    }

    public static final class Loot extends BlockLootSubProvider {
        public Loot(final LootTableSubProvider.Context context) {
            // Passes an empty set of explosion-resistant items and enables every feature flag, so
            // no workbench table is dropped for being feature-gated.
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
        }

        @Override
        protected void generate() {
            // Each workbench gets a loot table that drops the block itself.
            CraftingContent.workbenches().forEach(b -> this.dropSelf(b.get()));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Lists only the workbenches as known blocks, so the loot validation expects tables
            // for these blocks alone. The cast narrows each held value to Block.
            return CraftingContent.workbenches().stream().map(b -> (Block) b.get()).toList();
        }
    }
}
