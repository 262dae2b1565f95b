/*
 * Generates the farming module's data: block and item models, the onion crop loot table, block tag
 * entries, a biome modifier, replacement village farm processor lists and the food recipes.
 * Models, Loot (reached through LOOT) and Recipes plug into the datagen provider framework.
 * blockTags, biomeModifiers and villageFarms are fed by callers, with a tag-appender function or a
 * bootstrap context. villageFarms first runs the vanilla processor bootstrap into a private map,
 * then registers its own lists under the same keys. Every recipe goes through dish or a builder,
 * and anything that consumes water or milk bowls may be routed through returningBowls to wrap the
 * recipe.
 */
package dev.mite.farming;

import dev.mite.MiteMod;
import dev.mite.metabolism.MetabolismContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.predicates.StatePropertiesPredicate;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.ProcessorLists;
import net.minecraft.data.worldgen.placement.VegetationPlacements;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.templatesystem.AlwaysTrueTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockMatchTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.ProcessorRule;
import net.minecraft.world.level.levelgen.structure.templatesystem.RandomBlockMatchTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.MatchBlock;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Datagen for the farming module: block/item models, the onion loot, block tags, the biome modifier, the village farm
 * processor lists and the dish recipes.
 */
public final class FarmingData {
    /**
     * Only static members and nested providers live here, so it is never instantiated.
     */
    private FarmingData() {}

    /**
     * Writes model files under the "hardscrabble" namespace. The known-block and known-item
     * streams below scope the provider to this module's own registers, so vanilla entries are
     * never expected to get models from it.
     */
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            super(output, "hardscrabble");
        }

        /**
         * Onion ages map to stage textures as 0–1 → 0, 2–3 → 1, 4–6 → 2 and 7 → 3, so only the
         * final age shows the last stage.
         */
        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // the eight onion ages share four stage textures
            blocks.createCropBlock(FarmingContent.ONIONS.get(), CropBlock.AGE, 0, 0, 1, 1, 2, 2, 2, 3);
            // dead crops are single-stage cross models
            deadCrops().forEach(b -> blocks.createCrossBlock(b, BlockModelGenerators.PlantType.NOT_TINTED));
            // Each entry in the module's item register gets a flat model built from its own item
            // texture, with no per-item exceptions.
            FarmingContent.ITEMS.getEntries().stream()
                    .forEach(i -> items.generateFlatItem(i.get(), ModelTemplates.FLAT_ITEM));
        }

        /**
         * Returning the whole block register means every module block, including the four dead
         * crops and the onions, must receive a model in registerModels.
         */
        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            return FarmingContent.BLOCKS.getEntries().stream();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            return FarmingContent.ITEMS.getEntries().stream();
        }

        @Override
        public String getName() {
            return "Model Definitions - hardscrabble farming";
        }
    }

    /**
     * Resolves the four dead crop holders to blocks. A fresh stream is built on each call, since a
     * stream can be consumed only once.
     */
    private static Stream<Block> deadCrops() {
        return Stream.of(FarmingContent.DEAD_WHEAT, FarmingContent.DEAD_CARROTS, FarmingContent.DEAD_POTATOES,
                FarmingContent.DEAD_ONIONS).map(Holder::value);
    }

    // --- loot -----------------------------------------------------------------------------------------------------------------------

    public static final LootTableProvider.SubProviderEntry LOOT =
            new LootTableProvider.SubProviderEntry(Loot::new, LootContextParamSets.BLOCK);

    /**
     * Block loot for the onion crop. An empty explosion-resistant set is passed, and all feature
     * flags are enabled. Because getKnownBlocks lists only the onion crop, that is the only block
     * this provider must supply a table for.
     */
    private static final class Loot extends BlockLootSubProvider {
        Loot(LootTableSubProvider.Context context) {
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
        }

        /**
         * Passing the onion as both the grown product and the seed means breaking an unripe onion
         * still returns one onion. The age-7 match decides when the grown drop and the bonus roll
         * apply.
         */
        @Override
        protected void generate() {
            // the bonus onion drop only applies to fully grown onions (age 7)
            Block onions = FarmingContent.ONIONS.get();
            Item onion = FarmingContent.ONION.get();
            add(onions, createCropDrops(onions, onion, onion, MatchBlock.blockMatches(blocks, onions,
                    StatePropertiesPredicate.Builder.properties().hasProperty(CropBlock.AGE, 7))));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            return Set.of(FarmingContent.ONIONS.get());
        }
    }

    // --- block tags -------------------------------------------------------------------------------------------------------------------

    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        // The onion block is added by its resource key. orElseThrow stops generation if the holder
        // has no key bound yet.
        tag.apply(net.minecraft.tags.BlockTags.CROPS).add(FarmingContent.ONIONS.unwrapKey().orElseThrow());
        // empty the vanilla bee-growable list
        tag.apply(net.minecraft.tags.BlockTags.BEE_GROWABLES).replace();
        // The appender is fetched once and reused, so each block register entry is added to the
        // same tag builder.
        TagAppender<Block> farmland = tag.apply(net.minecraft.tags.BlockTags.MAINTAINS_FARMLAND);
        // every farming block keeps the farmland under it
        FarmingContent.BLOCKS.getEntries().forEach(b -> farmland.add(b.unwrapKey().orElseThrow()));
    }

    // --- world gen ----------------------------------------------------------------------------------------------------------------------------

    public static void biomeModifiers(BootstrapContext<BiomeModifier> c) {
        // Registers one modifier that adds the vanilla rare berry patch placed feature to every
        // biome in the forest biome tag, during the vegetal decoration step. The lookups resolve
        // holders by key, so the data refers to them rather than copying them.
        HolderGetter<PlacedFeature> placed = c.lookup(Registries.PLACED_FEATURE);
        HolderGetter<Biome> biomes = c.lookup(Registries.BIOME);
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, MiteMod.id("forest_blueberries")),
                new BiomeModifiers.AddFeaturesBiomeModifier(biomes.getOrThrow(BiomeTags.IS_FOREST),
                        HolderSet.direct(placed.getOrThrow(VegetationPlacements.PATCH_BERRY_RARE)),
                        GenerationStep.Decoration.VEGETAL_DECORATION));
    }

    /**
     * Re-registers the village farm processor lists (normal and zombie) so that wheat plots become dead wheat, with a
     * per-biome share turned into dead carrots, dead potatoes or mature onions instead.
     */
    public static void villageFarms(BootstrapContext<StructureProcessorList> c) {
        // Each biome pair is registered twice, first the normal list and then the zombie one, ten
        // lists in all. The three floats are carrot, potato and onion chances, and they are tried
        // in that order.
        Map<ResourceKey<StructureProcessorList>, StructureProcessorList> vanilla = vanillaLists(c);
        for (boolean zombie : new boolean[]{false, true}) {
            // Because the first matching rule wins, plains wheat ends up roughly 30% carrots,
            // 0.7×0.2 = 14% potatoes, 0.7×0.8×0.1 = 5.6% onions and the remaining 50.4% dead
            // wheat.
            farm(c, zombie ? ProcessorLists.ZOMBIE_PLAINS : ProcessorLists.FARM_PLAINS, vanilla, 0.3f, 0.2f, 0.1f);
            // All-zero chances leave only the dead-wheat rule, so every savanna wheat block dies.
            farm(c, zombie ? ProcessorLists.ZOMBIE_SAVANNA : ProcessorLists.FARM_SAVANNA, vanilla, 0f, 0f, 0f);
            // Snowy farms come out roughly 10% carrots, 0.9×0.8 = 72% potatoes and 18% dead wheat.
            farm(c, zombie ? ProcessorLists.ZOMBIE_SNOWY : ProcessorLists.FARM_SNOWY, vanilla, .1f, .8f, 0f);
            farm(c, zombie ? ProcessorLists.ZOMBIE_TAIGA : ProcessorLists.FARM_TAIGA, vanilla, 0f, .2f, 0f);
            farm(c, zombie ? ProcessorLists.ZOMBIE_DESERT : ProcessorLists.FARM_DESERT, vanilla, 0f, 0f, .2f);
        }
    }

    /** Runs the vanilla processor list bootstrap into a map instead of the registry. */
    private static Map<ResourceKey<StructureProcessorList>, StructureProcessorList> vanillaLists(
            BootstrapContext<StructureProcessorList> c) {
        // The anonymous context captures every vanilla registration into the map. The vanilla
        // zombie lists can then be read and extended without registering them in c, where farm
        // registers its own lists under the same keys.
        Map<ResourceKey<StructureProcessorList>, StructureProcessorList> lists = new HashMap<>();
        ProcessorLists.bootstrap(new BootstrapContext<>() {
            @Override
            public Holder.Reference<StructureProcessorList> register(ResourceKey<StructureProcessorList> key,
                    StructureProcessorList value) {
                lists.put(key, value);
                // No holder is created; the captured value in the map is all that is kept.
                return null;
            }

            @Override
            public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
                // Lookups are delegated to the real context, so anything the vanilla bootstrap
                // resolves comes from the same registries.
                return c.lookup(key);
            }

            @Override
            @Deprecated
            public <S> Stream<Holder.Reference<S>> listContextElements(
                    ResourceKey<? extends Registry<? extends S>> key) {
                return c.listContextElements(key);
            }
        });
        return lists;
    }

    /**
     * Builds one RuleProcessor whose rules are ordered carrots, potatoes, onions and then dead
     * wheat. Zero chances skip a rule entirely. The final rule at chance 1 catches every wheat
     * block the earlier rules passed over, so no live wheat is placed. Normal farm lists contain
     * only this processor.
     */
    private static void farm(BootstrapContext<StructureProcessorList> c, ResourceKey<StructureProcessorList> key,
            Map<ResourceKey<StructureProcessorList>, StructureProcessorList> vanilla, float carrots, float potatoes,
            float onions) {
        List<ProcessorRule> rules = new ArrayList<>();
        if (carrots > 0) rules.add(wheatTo(carrots, FarmingContent.DEAD_CARROTS.get().defaultBlockState()));
        if (potatoes > 0) rules.add(wheatTo(potatoes, FarmingContent.DEAD_POTATOES.get().defaultBlockState()));
        // Onions are placed at age 7, fully grown, unlike the carrot and potato plots, which
        // become dead crops.
        if (onions > 0) rules.add(wheatTo(onions, FarmingContent.ONIONS.get().getStateForAge(7)));
        rules.add(wheatTo(1, FarmingContent.DEAD_WHEAT.get().defaultBlockState()));
        // A mutable copy is needed because List.of is immutable and the zombie branch appends to
        // it.
        List<StructureProcessor> processors = new ArrayList<>(List.of(new RuleProcessor(rules)));
        // zombie villages keep their vanilla processors after the crop rules
        if (key.identifier().getPath().startsWith("zombie_")) processors.addAll(vanilla.get(key).list());
        // The key is a vanilla one, so the generated list takes the vanilla list's place.
        c.register(key, new StructureProcessorList(processors));
    }

    /**
     * A chance of 1 or more uses a plain block match with no random draw; anything lower matches
     * wheat only when the random test passes. The location test always passes, so only the block
     * being placed matters.
     */
    private static ProcessorRule wheatTo(float chance, BlockState state) {
        return new ProcessorRule(chance >= 1 ? new BlockMatchTest(Blocks.WHEAT)
                : new RandomBlockMatchTest(Blocks.WHEAT, chance), AlwaysTrueTest.INSTANCE, state);
    }

    // --- recipes -----------------------------------------------------------------------------------------------------------------------------

    public static final class Recipes extends RecipeProvider {
        public Recipes(BootstrapContext<Recipe<?>> c, BootstrapContext<Advancement> a) {
            super(c, a);
        }

        /**
         * Adds each ingredient once, so repeats such as three dandelions fill three slots. The
         * first ingredient names both the unlock trigger and the id suffix, which makes the call
         * need at least one ingredient. The two ice cream recipes stay distinct this way: one ends
         * in "_from_" plus the chocolate item's path, the other in "_from_cocoa_beans".
         */
        private void dish(ItemLike result, int count, ItemLike... ingredients) {
            ShapelessRecipeBuilder r = shapeless(RecipeCategory.FOOD, result, count);
            for (ItemLike i : ingredients) r.requires(i);
            // recipes using water or milk bowls give the bowls back, unless the result is itself a bowl dish
            boolean bowlDish = FarmingContent.DISHES.stream().anyMatch(d -> d.get() == result.asItem());
            boolean bowls = Stream.of(ingredients)
                    .anyMatch(i -> i.asItem() == MetabolismContent.WATER_BOWL.get()
                            || i.asItem() == MetabolismContent.MILK_BOWL.get());
            r.unlockedBy("has_" + name(ingredients[0]), has(ingredients[0]))
                    .save(bowls && !bowlDish ? returningBowls() : output,
                            "hardscrabble:" + name(result) + "_from_" + name(ingredients[0]));
        }

        /** Route consumed water/milk bowls back out as empty bowls. */
        private RecipeOutput returningBowls() {
            // The current output is captured once, and each call returns a new wrapper around it.
            RecipeOutput out = output;
            return new RecipeOutput() {
                @Override
                public void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, @Nullable AdvancementHolder advancement,
                        ICondition... conditions) {
                    // Each recipe saved through this wrapper is cast to ShapelessRecipe and
                    // wrapped in BowlRecipe, so only shapeless builders may save here. Every
                    // caller in this class is shapeless.
                    out.accept(key, new FarmingContent.BowlRecipe((ShapelessRecipe) recipe), advancement, conditions);
                }

                @Override
                public Advancement.Builder advancement() {
                    return out.advancement();
                }

                @Override
                public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
                    return out.lookup(key);
                }

                @Override
                @Deprecated
                public <S> Stream<Holder.Reference<S>> listContextElements(
                        ResourceKey<? extends Registry<? extends S>> key) {
                    return out.listContextElements(key);
                }
            };
        }

        /**
         * Only the path is kept and the namespace is dropped, so vanilla and module items with
         * equal paths would yield equal id parts.
         */
        private static String name(ItemLike item) {
            return BuiltInRegistries.ITEM.getKey(item.asItem()).getPath();
        }

        @Override
        protected void buildRecipes() {
            // These bowls are what dish checks for when deciding whether to return bowls.
            Item water = MetabolismContent.WATER_BOWL.get(), milk = MetabolismContent.MILK_BOWL.get();

            // staples
            dish(FarmingContent.FLOUR.get(), 1, Items.WHEAT);
            dish(FarmingContent.DOUGH.get(), 1, FarmingContent.FLOUR.get(), water);
            Ingredient dough = Ingredient.of(FarmingContent.DOUGH.get());
            // Smelting takes 200 ticks (10 seconds at 20 ticks per second), and like the others it
            // gives no experience. Explicit ids keep the three dough-to-bread recipes from sharing
            // one name.
            SimpleCookingRecipeBuilder.smelting(dough, RecipeCategory.FOOD, CookingBookCategory.FOOD, Items.BREAD,
                    0, 200)
                    .unlockedBy("has_dough", has(FarmingContent.DOUGH.get()))
                    .save(output, "hardscrabble:bread_from_smelting");
            // smoker and campfire bake dough too, without experience
            SimpleCookingRecipeBuilder.smoking(dough, RecipeCategory.FOOD, Items.BREAD, 0, 100)
                    .unlockedBy("has_dough", has(FarmingContent.DOUGH.get()))
                    .save(output, "hardscrabble:bread_from_smoking");
            // The campfire takes 600 ticks, three times the furnace and six times the smoker at
            // 100.
            SimpleCookingRecipeBuilder.campfireCooking(dough, RecipeCategory.FOOD, Items.BREAD, 0, 600)
                    .unlockedBy("has_dough", has(FarmingContent.DOUGH.get()))
                    .save(output, "hardscrabble:bread_from_campfire_cooking");
            // Four milk bowls make one cheese, the same ratio as the eight-bowl recipe that makes
            // two. That one skips dish and always saves through returningBowls, without the DISHES
            // check.
            dish(FarmingContent.CHEESE.get(), 1, milk, milk, milk, milk);
            // ...or two from eight milk bowls
            shapeless(RecipeCategory.FOOD, FarmingContent.CHEESE.get(), 2).requires(milk, 8)
                    .unlockedBy("has_milk_bowl", has(milk)).save(returningBowls(),
                            "hardscrabble:cheese_from_8_milk_bowls");
            // ...or one per milk bucket, up to four at once
            for (int n = 1; n <= 4; n++) {
                // Ids follow the bucket count: n = 1 gives cheese_from_1_milk_bucket and n = 3
                // gives cheese_from_3_milk_buckets. Anything in the milk bucket tag counts, and
                // these save to the plain output, so no bowl wrapping applies.
                shapeless(RecipeCategory.FOOD, FarmingContent.CHEESE.get(), n).requires(tag(Tags.Items.BUCKETS_MILK), n)
                        .unlockedBy("has_milk_bucket", has(Tags.Items.BUCKETS_MILK))
                        .save(output, "hardscrabble:cheese_from_" + n + "_milk_bucket" + (n > 1 ? "s" : ""));
            }
            // This chocolate is also an ingredient of the cookie and first ice cream recipes
            // below.
            dish(FarmingContent.CHOCOLATE.get(), 1, Items.COCOA_BEANS, Items.SUGAR);

            // sweets and salad
            dish(Items.COOKIE, 4, FarmingContent.DOUGH.get(), FarmingContent.CHOCOLATE.get());
            // The id is "hardscrabble:cake_from_" plus the flour item's path, so it sits beside
            // vanilla's own cake recipe rather than overwriting it.
            dish(Items.CAKE, 1, FarmingContent.FLOUR.get(), Items.SUGAR, Items.EGG, milk);
            // A plain bowl is neither water nor milk, so this recipe is never wrapped.
            dish(FarmingContent.SALAD.get(), 1, Items.DANDELION, Items.DANDELION, Items.DANDELION, Items.BOWL);

            // soups: made with water; the creams take milk
            dish(FarmingContent.BEEF_STEW.get(), 1, Items.COOKED_BEEF, Items.BROWN_MUSHROOM, Items.POTATO, water);
            dish(FarmingContent.CHICKEN_SOUP.get(), 1, Items.COOKED_CHICKEN, Items.CARROT, FarmingContent.ONION.get(), water);
            // It shares its ingredients with the cream version below apart from water versus milk.
            // Both ids end in "_from_potato" and differ only by result path.
            dish(FarmingContent.VEGETABLE_SOUP.get(), 1, Items.POTATO, Items.CARROT, FarmingContent.ONION.get(), water);
            dish(FarmingContent.CREAM_OF_VEGETABLE_SOUP.get(), 1, Items.POTATO, Items.CARROT, FarmingContent.ONION.get(), milk);
            // The first ingredient is the brown mushroom, so the id ends "_from_brown_mushroom".
            dish(FarmingContent.CREAM_OF_MUSHROOM_SOUP.get(), 1, Items.BROWN_MUSHROOM, Items.BROWN_MUSHROOM, milk);
            dish(FarmingContent.PUMPKIN_SOUP.get(), 1, Items.PUMPKIN, water);

            // cold dishes
            dish(FarmingContent.ICE_CREAM.get(), 1, FarmingContent.CHOCOLATE.get(), milk, Items.SNOWBALL);
            dish(FarmingContent.ICE_CREAM.get(), 1, Items.COCOA_BEANS, Items.SUGAR, milk, Items.SNOWBALL);
            // Like the salad, this takes an empty bowl and saves to the plain output.
            dish(FarmingContent.SORBET.get(), 1, FarmingContent.ORANGE.get(), Items.SUGAR, Items.SNOWBALL, Items.BOWL);

            // The cheese made above is reused here, and the id ends "_from_baked_potato".
            dish(FarmingContent.MASHED_POTATOES.get(), 1, Items.BAKED_POTATO, FarmingContent.CHEESE.get(), milk);
            // porridge
            dish(FarmingContent.PORRIDGE.get(), 1, Items.WHEAT_SEEDS, Items.SWEET_BERRIES, Items.SUGAR, water);
            // cereal
            dish(FarmingContent.CEREAL.get(), 1, Items.WHEAT, Items.SUGAR, milk);
        }
    }
}
