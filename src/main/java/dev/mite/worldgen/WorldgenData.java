/*
 * Builds the data-generation content for the overworld ore and cave changes, the nether floor, and
 * the assets of the blocks from WorldgenContent. Ore features are registered by name in
 * features(), wrapped with count or rarity and height modifiers in placedFeatures(), then attached
 * to overworld-tagged biomes by biomeModifiers(), which also strips the vanilla ore placements
 * listed in VANILLA_REPLACED. Heights given on the MITE scale go through Formulas.mapDepth both in
 * the metal ore features and in y(), so a placement band and its ore's depth bounds use the same
 * numbers. The rest are separate providers for material rules, nether noise settings, block
 * models, block tags, loot tables and storage recipes, which all read the block and ore lists of
 * WorldgenContent.
 */
package dev.mite.worldgen;

import dev.mite.MiteMod;
import dev.mite.core.Formulas;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.features.MiscOverworldFeatures;
import net.minecraft.data.worldgen.features.OreFeatures;
import net.minecraft.data.worldgen.material.NetherMaterialRules;
import net.minecraft.data.worldgen.placement.OrePlacements;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;
import net.minecraft.world.level.levelgen.feature.BlockReplacement;
import net.minecraft.world.level.levelgen.feature.DiskFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.OreFeature;
import net.minecraft.world.level.levelgen.feature.SimpleBlockFeature;
import net.minecraft.world.level.levelgen.feature.VegetationPatchFeature;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.stateproviders.WeightedStateProvider;
import net.minecraft.world.level.levelgen.heightproviders.BiasedToBottomHeight;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.heightproviders.TrapezoidHeight;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;
import net.minecraft.world.level.levelgen.heightproviders.VeryBiasedToBottomHeight;
import net.minecraft.world.level.levelgen.material.MaterialRules;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.material.rule.SequenceRule;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.EnvironmentScanPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.OffsetPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;
import net.minecraft.world.level.levelgen.structure.templatesystem.HeightMatchTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Feature, placement, biome modifier, material rule, model, tag, loot and
 * recipe data for the blocks declared in {@link WorldgenContent}.
 */
public final class WorldgenData {
    /**
     * Private so the class is never instantiated; every member is static or a nested provider.
     */
    private WorldgenData() {
    }

    // --- features ---

    private static ResourceKey<Feature> featureKey(String name) {
        // Feature keys are built only from the name, so the feature strings in each Placement and
        // the lookups in placedFeatures must match a name registered in features() exactly, or
        // getOrThrow fails.
        return ResourceKey.create(Registries.FEATURE, MiteMod.id(name));
    }

    /**
     * Used only for the dirt and gravel blobs, which replace any block in the overworld base stone
     * tag with one state, with no stone or deepslate variant.
     */
    private static final RuleTest NATURAL_STONE =
            new TagMatchTest(BlockTags.BASE_STONE_OVERWORLD);

    /**
     * Target for the stone variant of an ore, combining the height-specific replaceables tag with
     * a height test at minimum 0 and the stone replaceables tag through RuleTest.either.
     */
    private static final RuleTest STONE = RuleTest.either(
            new TagMatchTest(BlockTags.HEIGHT_SPECIFIC_ORE_REPLACEABLES),
            HeightMatchTest.min(0),
            new TagMatchTest(BlockTags.STONE_ORE_REPLACEABLES));

    /**
     * Target for the deepslate variant, built the same way as STONE but with a height test at
     * maximum 8 and the deepslate replaceables tag.
     */
    private static final RuleTest DEEPSLATE = RuleTest.either(
            new TagMatchTest(BlockTags.HEIGHT_SPECIFIC_ORE_REPLACEABLES),
            HeightMatchTest.max(8),
            new TagMatchTest(BlockTags.DEEPSLATE_ORE_REPLACEABLES));

    /**
     * Pairs the stone variant with the STONE test and the deepslate variant with the DEEPSLATE
     * test, so one ore feature places whichever block matches the host rock.
     */
    private static List<BlockReplacement> targets(Block stone, Block deepslate) {
        return List.of(
                BlockReplacement.replace(STONE, stone.defaultBlockState()),
                BlockReplacement.replace(DEEPSLATE, deepslate.defaultBlockState()));
    }

    /**
     * Metal ore vein handled by {@link DepthScaledOreFeature}, scaled between
     * {@code miteMin} and {@code miteMax} mapped through {@link Formulas#mapDepth}.
     */
    private static Feature metal(Block stone, Block deepslate, int size, int miteMin, int miteMax) {
        // Both depth bounds are mapped the same way as y(), so for silver the feature gets
        // mapDepth(0) and mapDepth(96), matching its placement band y(0) to y(96).
        return new DepthScaledOreFeature(
                targets(stone, deepslate), size,
                Formulas.mapDepth(miteMin), Formulas.mapDepth(miteMax));
    }

    /**
     * Registers every ore and cave feature under the names that OVERWORLD, ADAMANTIUM and the
     * cavern placements refer to. The numeric argument is the vein size, for example 32 for dirt
     * and gravel, 16 for coal and 3 for mithril, diamond, lapis, infested stone and adamantium.
     */
    public static void features(BootstrapContext<Feature> c) {
        c.register(featureKey("ore_dirt"),
                new OreFeature(NATURAL_STONE, Blocks.DIRT.defaultBlockState(), 32));
        c.register(featureKey("ore_gravel"),
                new OreFeature(NATURAL_STONE, Blocks.GRAVEL.defaultBlockState(), 32));
        c.register(featureKey("ore_coal"),
                new OreFeature(targets(Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE), 16));
        c.register(featureKey("ore_copper"),
                metal(Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE, 6, 0, 128));
        c.register(featureKey("ore_silver"),
                metal(WorldgenContent.SILVER_ORE.stone().get(),
                        WorldgenContent.SILVER_ORE.deepslate().get(), 6, 0, 96));
        c.register(featureKey("ore_gold"),
                metal(Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, 4, 0, 48));
        c.register(featureKey("ore_iron"),
                metal(Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, 6, 0, 64));
        c.register(featureKey("ore_mithril"),
                metal(WorldgenContent.MITHRIL_ORE.stone().get(),
                        WorldgenContent.MITHRIL_ORE.deepslate().get(), 3, 0, 32));
        c.register(featureKey("ore_redstone"),
                new OreFeature(targets(Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE), 5));
        c.register(featureKey("ore_diamond"),
                new OreFeature(targets(Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE), 3));
        c.register(featureKey("ore_lapis"),
                new OreFeature(targets(Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE), 3));
        c.register(featureKey("ore_infested"),
                new OreFeature(targets(Blocks.INFESTED_STONE, Blocks.INFESTED_DEEPSLATE), 3));
        c.register(featureKey("ore_adamantium"),
                new OreFeature(targets(WorldgenContent.ADAMANTIUM_ORE.stone().get(),
                        WorldgenContent.ADAMANTIUM_ORE.deepslate().get()), 3));
        // mushroom caverns: mycelium patches on cave floors with brown and red mushrooms on top
        c.register(featureKey("cavern_mushrooms"),
                new SimpleBlockFeature(new WeightedStateProvider(WeightedList.<BlockState>builder()
                        .add(Blocks.BROWN_MUSHROOM.defaultBlockState(), 2)
                        .add(Blocks.RED_MUSHROOM.defaultBlockState(), 1))));
        // The vegetation feature refers to cavern_mushrooms by key, so that feature is registered
        // first. Arguments follow vegetation patch order: depth 1, extra bottom chance 0, vertical
        // range 5, vegetation chance 0.25, radius 4 to 7, edge column chance 0.3, with mycelium
        // placed only on blocks in the moss-replaceable tag.
        c.register(featureKey("mushroom_cavern"), new VegetationPatchFeature(
                c.lookup(Registries.BLOCK).getOrThrow(BlockTags.MOSS_REPLACEABLE),
                BlockStateProvider.holderOf(Blocks.MYCELIUM),
                PlacementUtils.inlinePlaced(
                        c.lookup(Registries.FEATURE).getOrThrow(featureKey("cavern_mushrooms"))),
                CaveSurface.FLOOR, ConstantInt.of(1),
                0, 5, 0.25F, UniformInt.of(4, 7), 0.3F));
        // stone disks replacing grass and dirt at the surface
        c.register(featureKey("surface_stone"), new DiskFeature(
                BlockStateProvider.holderOf(Blocks.STONE),
                BlockPredicate.matchesBlocks(Blocks.GRASS_BLOCK, Blocks.DIRT,
                        Blocks.COARSE_DIRT, Blocks.PODZOL),
                UniformInt.of(2, 5), 3));
    }

    // --- placed features ---

    /** Absolute anchor at a MITE-scale height mapped through {@link Formulas#mapDepth}. */
    private static VerticalAnchor y(int miteY) {
        // Used by every MITE-scale height in this class, so y(32) and mapDepth(32) always give the
        // same block height.
        return VerticalAnchor.absolute(Formulas.mapDepth(miteY));
    }

    /**
     * A placed overworld feature: {@code perChunk} of 1 or more is a count per
     * chunk, below 1 a rarity of one in {@code 1 / perChunk} chunks.
     */
    public record Placement(String name, String feature, float perChunk, HeightProvider height) {
        /**
         * The placed feature key reuses name, not feature, which lets two placements share one
         * feature, as the copper ones do.
         */
        public ResourceKey<PlacedFeature> key() {
            return ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id(name));
        }
    }

    /**
     * Each entry becomes one placed feature with the same name and is added to overworld biomes in
     * the underground ores step. Copper has two entries sharing the ore_copper feature, giving 2
     * attempts in a uniform upper band plus 2 in a bottom-biased band per chunk; the 0.5 entries
     * become once every 2 chunks.
     */
    public static final List<Placement> OVERWORLD = List.of(
            new Placement("ore_dirt", "ore_dirt", 20,
                    new BiasedToTopHeight(y(32), y(128))),
            new Placement("ore_gravel", "ore_gravel", 20,
                    new BiasedToTopHeight(y(24), y(128))),
            new Placement("ore_coal", "ore_coal", 5,
                    new BiasedToTopHeight(y(16), y(96))),
            // copper: an extra uniform band near the surface on top of the bottom-biased one
            new Placement("ore_copper_upper", "ore_copper", 2,
                    UniformHeight.of(y(51), y(128))),
            new Placement("ore_copper", "ore_copper", 2,
                    BiasedToBottomHeight.of(y(0), y(128), 1)),
            new Placement("ore_silver", "ore_silver", 1,
                    BiasedToBottomHeight.of(y(0), y(96), 1)),
            new Placement("ore_gold", "ore_gold", 2,
                    BiasedToBottomHeight.of(y(0), y(48), 1)),
            new Placement("ore_iron", "ore_iron", 6,
                    BiasedToBottomHeight.of(y(0), y(64), 1)),
            new Placement("ore_mithril", "ore_mithril", 1,
                    BiasedToBottomHeight.of(y(0), y(32), 1)),
            new Placement("ore_redstone", "ore_redstone", 1,
                    BiasedToBottomHeight.of(y(0), y(24), 1)),
            new Placement("ore_diamond", "ore_diamond", 0.5f,
                    BiasedToBottomHeight.of(y(0), y(32), 1)),
            new Placement("ore_lapis", "ore_lapis", 0.5f,
                    TrapezoidHeight.of(y(8), y(40))),
            new Placement("ore_infested", "ore_infested", 0.5f,
                    BiasedToBottomHeight.of(y(0), y(24), 1))
    );

    /** Adamantium: spread over the whole height range, strongly biased to the bottom. */
    public static final Placement ADAMANTIUM = new Placement("ore_adamantium", "ore_adamantium", 8,
            VeryBiasedToBottomHeight.of(VerticalAnchor.bottom(), VerticalAnchor.top(), 8));

    /**
     * Shared by placedFeatures, which registers it, and biomeModifiers, which looks it up; the
     * same holds for SURFACE_STONE and DEEP_LAVA.
     */
    public static final ResourceKey<PlacedFeature> MUSHROOM_CAVERN =
            ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id("mushroom_cavern"));
    public static final ResourceKey<PlacedFeature> SURFACE_STONE =
            ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id("surface_stone"));

    /**
     * Registration order inside this method does not matter, because every reference is resolved
     * through the feature lookup by key.
     */
    public static void placedFeatures(BootstrapContext<PlacedFeature> c) {
        HolderGetter<Feature> features = c.lookup(Registries.FEATURE);
        // Covers every OVERWORLD entry through the same placed() rules; the cavern, surface stone
        // and lava placements below use their own modifier lists.
        for (Placement p : OVERWORLD) {
            c.register(p.key(), placed(features, p));
        }
        // A chunk is picked about once in 64; in that chunk 48 positions are tried between 8
        // blocks above the world bottom and mapped height 48, each then moved onto a floor found
        // by the scan.
        c.register(MUSHROOM_CAVERN, new PlacedFeature(
                features.getOrThrow(featureKey("mushroom_cavern")),
                List.of(
                        RarityFilter.onAverageOnceEvery(64),
                        CountPlacement.of(48),
                        InSquarePlacement.spread(),
                        HeightRangePlacement.uniform(VerticalAnchor.aboveBottom(8), y(48)),
                        // scan down for a solid floor with air above it
                        EnvironmentScanPlacement.scanningFor(
                                Direction.DOWN,
                                BlockPredicate.solid(), BlockPredicate.ONLY_IN_AIR_PREDICATE,
                                12),
                        OffsetPlacement.vertical(ConstantInt.of(1)),
                        BiomeFilter.biome()
                )));
        // Placed at the top solid surface about once every 6 chunks, so the stone disks only
        // affect ground-level grass, dirt, coarse dirt and podzol.
        c.register(SURFACE_STONE, new PlacedFeature(
                features.getOrThrow(featureKey("surface_stone")),
                List.of(
                        RarityFilter.onAverageOnceEvery(6),
                        InSquarePlacement.spread(),
                        PlacementUtils.HEIGHTMAP_TOP_SOLID,
                        BiomeFilter.biome()
                )));

        // Registered here through placed(), so its count of 8 becomes CountPlacement.of(8) with
        // the very bottom-biased height over the whole world range.
        c.register(ADAMANTIUM.key(), placed(features, ADAMANTIUM));

        // deep lava springs: vanilla's overworld lava spring, placed low
        c.register(DEEP_LAVA, new PlacedFeature(
                features.getOrThrow(MiscOverworldFeatures.SPRING_LAVA_OVERWORLD),
                List.of(
                        CountPlacement.of(8),
                        InSquarePlacement.spread(),
                        HeightRangePlacement.of(UniformHeight.of(VerticalAnchor.bottom(), y(16))),
                        BiomeFilter.biome()
                )));
    }

    /** Replaces vanilla's emerald ore placement with a rarer, deeper one. */
    public static void emeraldOre(BootstrapContext<PlacedFeature> c) {
        // Registering under vanilla's own ORE_EMERALD key puts this placement in that entry's
        // place; it is about once every 2 chunks, biased toward mapped height 0 within 0 to 32.
        c.register(OrePlacements.ORE_EMERALD, new PlacedFeature(
                c.lookup(Registries.FEATURE).getOrThrow(OreFeatures.ORE_EMERALD),
                List.of(
                        RarityFilter.onAverageOnceEvery(2),
                        InSquarePlacement.spread(),
                        HeightRangePlacement.of(BiasedToBottomHeight.of(y(0), y(32), 1)),
                        BiomeFilter.biome()
                )));
    }

    /**
     * Referenced in placedFeatures above; as a static final field it is set during class
     * initialisation, before any of these methods run.
     */
    public static final ResourceKey<PlacedFeature> DEEP_LAVA =
            ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id("spring_lava_deep"));

    /**
     * A perChunk of 1 or more is rounded to a count, for example 6 gives 6 tries and 1.5 gives 2;
     * below 1 it becomes a rarity of round(1/perChunk), so 0.5 gives once every 2 chunks and 0.3
     * gives once every 3. A perChunk of 0 makes 1f/0 infinite, which Math.round turns into
     * Integer.MAX_VALUE.
     */
    public static PlacedFeature placed(HolderGetter<Feature> features, Placement p) {
        PlacementModifier o = p.perChunk() >= 1
                ? CountPlacement.of(Math.round(p.perChunk()))
                : RarityFilter.onAverageOnceEvery(Math.round(1f / p.perChunk()));
        // The modifier order is count or rarity, spread in the chunk, height, then biome check, so
        // rarity is decided per chunk before any position is chosen.
        return new PlacedFeature(features.getOrThrow(featureKey(p.feature())), List.of(
                o, InSquarePlacement.spread(), HeightRangePlacement.of(p.height()),
                BiomeFilter.biome()));
    }

    /**
     * Runs a vanilla bootstrap against {@code c}, registering each value as
     * returned by {@code keep}; entries for which {@code keep} returns null are
     * skipped.
     */
    public static <T> void overrideVanilla(BootstrapContext<T> c,
                                            Consumer<BootstrapContext<T>> vanillaBootstrap,
                                            BiFunction<ResourceKey<T>, T, @Nullable T> keep) {
        // The wrapper forwards lookups and context listing to c unchanged, so vanilla code can
        // still resolve references; only register passes through keep.
        vanillaBootstrap.accept(new BootstrapContext<>() {
            @Override
            public Holder.Reference<T> register(ResourceKey<T> key, T value) {
                // keep can return value unchanged, a replacement, or null to drop the entry.
                T kept = keep.apply(key, value);
                // For a skipped entry the vanilla bootstrap gets null back instead of a holder
                // reference and nothing is registered in c.
                return kept == null ? null : c.register(key, kept);
            }

            @Override
            public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
                return c.lookup(key);
            }

            @Override
            public <S> Stream<Holder.Reference<S>> listContextElements(
                    ResourceKey<? extends Registry<? extends S>> key) {
                return c.listContextElements(key);
            }
        });
    }

    /**
     * Each modifier targets every biome in the overworld tag; the removal applies to all
     * generation steps, while each addition names one step.
     */
    public static void biomeModifiers(BootstrapContext<BiomeModifier> c) {
        HolderGetter<PlacedFeature> placed = c.lookup(Registries.PLACED_FEATURE);
        // getOrThrow fails data generation if the overworld biome tag cannot be resolved.
        HolderSet<Biome> overworld = c.lookup(Registries.BIOME)
                .getOrThrow(BiomeTags.IS_OVERWORLD);
        // Removes the vanilla placements listed in VANILLA_REPLACED, whose roles the OVERWORLD
        // entries take over.
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                        MiteMod.id("remove_vanilla_ores")),
                BiomeModifiers.RemoveFeaturesBiomeModifier.allSteps(overworld,
                        HolderSet.direct(VANILLA_REPLACED.stream().map(placed::getOrThrow).toList())));
        // Only OVERWORLD entries are added here; ADAMANTIUM, MUSHROOM_CAVERN, SURFACE_STONE and
        // DEEP_LAVA are not in that list.
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                        MiteMod.id("add_ores")),
                new BiomeModifiers.AddFeaturesBiomeModifier(overworld,
                        HolderSet.direct(OVERWORLD.stream().map(p -> placed.getOrThrow(p.key())).toList()),
                        GenerationStep.Decoration.UNDERGROUND_ORES));
        // Lava springs go in the fluid springs step, cavern patches in underground decoration and
        // surface stone in local modifications, each through its own modifier.
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                        MiteMod.id("add_deep_lava")),
                new BiomeModifiers.AddFeaturesBiomeModifier(overworld,
                        HolderSet.direct(placed.getOrThrow(DEEP_LAVA)),
                        GenerationStep.Decoration.FLUID_SPRINGS));
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                        MiteMod.id("add_mushroom_caverns")),
                new BiomeModifiers.AddFeaturesBiomeModifier(overworld,
                        HolderSet.direct(placed.getOrThrow(MUSHROOM_CAVERN)),
                        GenerationStep.Decoration.UNDERGROUND_DECORATION));
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                        MiteMod.id("add_surface_stone")),
                new BiomeModifiers.AddFeaturesBiomeModifier(overworld,
                        HolderSet.direct(placed.getOrThrow(SURFACE_STONE)),
                        GenerationStep.Decoration.LOCAL_MODIFICATIONS));
    }

    /** Vanilla ore placements removed from overworld biomes, replaced by {@link #OVERWORLD}. */
    private static final List<ResourceKey<PlacedFeature>> VANILLA_REPLACED =
            List.of(OrePlacements.ORE_DIRT, OrePlacements.ORE_GRAVEL, OrePlacements.ORE_COAL_UPPER, OrePlacements.ORE_COAL_LOWER,
                    OrePlacements.ORE_COPPER, OrePlacements.ORE_COPPER_LARGE, OrePlacements.ORE_IRON_UPPER,
                    OrePlacements.ORE_IRON_MIDDLE, OrePlacements.ORE_IRON_SMALL, OrePlacements.ORE_GOLD, OrePlacements.ORE_GOLD_LOWER,
                    OrePlacements.ORE_GOLD_EXTRA, OrePlacements.ORE_REDSTONE, OrePlacements.ORE_REDSTONE_LOWER, OrePlacements.ORE_DIAMOND,
                    OrePlacements.ORE_DIAMOND_MEDIUM, OrePlacements.ORE_DIAMOND_LARGE, OrePlacements.ORE_DIAMOND_BURIED,
                    OrePlacements.ORE_LAPIS, OrePlacements.ORE_LAPIS_BURIED, OrePlacements.ORE_INFESTED);

    /**
     * Key of the nether material rule; netherNoise resolves it to plug the rule into the nether
     * settings.
     */
    public static final ResourceKey<MaterialRule> NETHER_RULE =
            ResourceKey.create(Registries.MATERIAL_RULE, MiteMod.id("nether"));

    /** Vanilla's copper and iron ore vein material rules, overridden with empty ones. */
    public static final List<ResourceKey<MaterialRule>> ORE_VEINS = Stream.of("copper", "iron")
            .map(m -> ResourceKey.create(Registries.MATERIAL_RULE,
                    Identifier.withDefaultNamespace("overworld/" + m + "_ore_vein")))
            .toList();

    /**
     * The two empty sequences are registered under vanilla's own ore vein rule identifiers, so
     * they take the place of those entries.
     */
    public static void materialRules(BootstrapContext<MaterialRule> c) {
        ORE_VEINS.forEach(k -> c.register(k,
                new SequenceRule(List.of())));
        // nether: the bottom layer becomes the core block, the rest follows vanilla's nether rules
        c.register(NETHER_RULE, MaterialRules.sequence(
                MaterialRules.ifTrue(
                        MaterialRules.not(MaterialRules.yBlockCheck(VerticalAnchor.aboveBottom(1), 0)),
                        MaterialRules.state(WorldgenContent.CORE.get().defaultBlockState())),
                MaterialRules.getRule(c.lookup(Registries.MATERIAL_RULE), NetherMaterialRules.NETHER)));
    }

    /** Vanilla nether noise settings with {@link #NETHER_RULE} as the material rule. */
    public static void netherNoise(BootstrapContext<NoiseGeneratorSettings> c) {
        // Vanilla's nether settings are built from the same context and serve only as the source
        // for the copied fields.
        NoiseGeneratorSettings v = NoiseGeneratorSettings.nether(c);
        // Registered under vanilla's NETHER key with every field copied from v except the material
        // rule, which becomes the holder for NETHER_RULE.
        c.register(NoiseGeneratorSettings.NETHER,
                new NoiseGeneratorSettings(v.noiseSettings(), v.defaultBlock(), v.defaultFluid(),
                        v.noiseRouter(),
                        c.lookup(Registries.MATERIAL_RULE).getOrThrow(NETHER_RULE),
                        v.spawnTarget(), v.seaLevel(), v.disableMobGeneration(),
                        v.aquifers(), v.useLegacyRandomSource(), v.debugFunctions()));
    }

    // --- model gen ---

    private static Stream<Block> blocks() {
        // Holder::value resolves each deferred entry, so this must run after the blocks are
        // registered, which is the case in data generation.
        return WorldgenContent.BLOCKS.getEntries().stream().map(Holder::value);
    }

    /**
     * Gives every worldgen block a cube model with one texture on all six faces.
     */
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            // Models are written under the hardscrabble namespace.
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // Every entry of WorldgenContent.BLOCKS is handled the same way, so a block that needs
            // a different shape gets a cube unless this line changes.
            WorldgenData.blocks().forEach(blocks::createTrivialCube);
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            // Limits the blocks this provider expects models for to this content's block register.
            return WorldgenContent.BLOCKS.getEntries().stream();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            // Limits the items this provider expects models for to this content's item register.
            return WorldgenContent.ITEMS.getEntries().stream();
        }

        @Override
        public String getName() {
            return "Model Definitions - hardscrabble worldgen";
        }
    }

    // --- tags ---

    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        // The pickaxe appender is fetched once and shared by all ores and storage blocks.
        TagAppender<Block> pickaxe = tag.apply(BlockTags.MINEABLE_WITH_PICKAXE);
        // Both variants of each ore get the pickaxe tag and the tool tier from the ore's level.
        for (WorldgenContent.Ore o : WorldgenContent.ORES)
            for (DeferredBlock<Block> b : List.of(o.stone(), o.deepslate())) {
                // unwrapKey().orElseThrow() fails data generation if a deferred block has no
                // registry key.
                pickaxe.add(b.unwrapKey().orElseThrow());
                tag.apply(needs(o.level())).add(b.unwrapKey().orElseThrow());
            }
        // Storage blocks follow the same pickaxe and tier rules, using the storage entry's own
        // level.
        for (WorldgenContent.Storage s : WorldgenContent.STORAGE) {
            pickaxe.add(s.block().unwrapKey().orElseThrow());
            tag.apply(needs(s.level())).add(s.block().unwrapKey().orElseThrow());
        }
        // The core block goes into the wither-immune, dragon-immune and features-cannot-replace
        // tags, the three lines below it.
        tag.apply(BlockTags.WITHER_IMMUNE).add(WorldgenContent.CORE.unwrapKey().orElseThrow());
        tag.apply(BlockTags.DRAGON_IMMUNE).add(WorldgenContent.CORE.unwrapKey().orElseThrow());
        tag.apply(BlockTags.FEATURES_CANNOT_REPLACE).add(WorldgenContent.CORE.unwrapKey().orElseThrow());
    }

    /**
     * Levels up to 2 need a stone tool and 3 needs iron; any other level, such as 4, needs
     * diamond, so levels 0 and 1 also fall to stone.
     */
    private static TagKey<Block> needs(int level) {
        return level <= 2 ? BlockTags.NEEDS_STONE_TOOL
                : level == 3 ? BlockTags.NEEDS_IRON_TOOL : BlockTags.NEEDS_DIAMOND_TOOL;
    }

    // --- loot ---

    /** Ores drop their raw item, or themselves with silk touch; storage blocks drop themselves. */
    public static final LootTableProvider.SubProviderEntry LOOT =
            new LootTableProvider.SubProviderEntry(Loot::new, LootContextParamSets.BLOCK);

    /**
     * No items are explosion-resistant here, and all feature flags are enabled for the generated
     * tables.
     */
    private static final class Loot extends BlockLootSubProvider {
        Loot(LootTableSubProvider.Context context) {
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
        }

        @Override
        protected void generate() {
            for (WorldgenContent.Ore o : WorldgenContent.ORES) {
                // Both variants share the ore's raw item: without silk touch they drop o.raw(),
                // with it the block itself.
                add(o.stone().get(), b -> createSingleItemTableWithSilkTouch(b, o.raw()));
                add(o.deepslate().get(), b -> createSingleItemTableWithSilkTouch(b, o.raw()));
            }
            WorldgenContent.STORAGE.forEach(s -> dropSelf(s.block().get()));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // The base class matches these blocks against the tables added in generate(), so every
            // worldgen block must get a table there.
            return WorldgenData.blocks().toList();
        }
    }

    /** Loot for vanilla metal ores and nether gold ore. */
    public static final LootTableProvider.SubProviderEntry VANILLA_ORE_LOOT =
            new LootTableProvider.SubProviderEntry(VanillaOreLoot::new, LootContextParamSets.BLOCK);

    /**
     * Map.of rejects duplicate keys at class load, and its iteration order is unspecified, which
     * is harmless because each block gets its own table.
     */
    public static final Map<Block, Item> VANILLA_ORES = Map.of(
            Blocks.COPPER_ORE, Items.RAW_COPPER,
            Blocks.DEEPSLATE_COPPER_ORE, Items.RAW_COPPER,
            Blocks.IRON_ORE, Items.RAW_IRON,
            Blocks.DEEPSLATE_IRON_ORE, Items.RAW_IRON,
            Blocks.GOLD_ORE, Items.RAW_GOLD,
            Blocks.DEEPSLATE_GOLD_ORE, Items.RAW_GOLD);

    private static final class VanillaOreLoot extends BlockLootSubProvider {
        VanillaOreLoot(LootTableSubProvider.Context context) {
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
        }

        @Override
        protected void generate() {
            // Each ore drops its raw metal, or the block itself with silk touch, as in the mod's
            // own ores.
            VANILLA_ORES.forEach((b, raw) ->
                    add(b, createSingleItemTableWithSilkTouch(b, raw)));
            // Without silk touch nether gold ore drops 2 to 6 gold nuggets, reduced by explosion
            // decay when blown up; with silk touch it drops itself.
            add(Blocks.NETHER_GOLD_ORE, b -> createSilkTouchDispatchTable(b,
                    applyExplosionDecay(b, LootItem.lootTableItem(Items.GOLD_NUGGET)
                            .apply(SetItemCountFunction.setCount(ContextIntProviders.between(2, 6))))));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Lists exactly the blocks given tables in generate(): the six map keys plus nether
            // gold ore.
            return Stream.concat(VANILLA_ORES.keySet().stream(),
                    Stream.of(Blocks.NETHER_GOLD_ORE)).toList();
        }
    }

    // --- recipes ---

    public static final class Recipes extends RecipeProvider {
        /**
         * Recipes and their unlock advancements go to the two contexts passed in.
         */
        public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            // Each storage entry gives a nine-ingot block recipe and the reverse nine-ingot split.
            for (WorldgenContent.Storage s : WorldgenContent.STORAGE) {
                String block = getItemName(s.block().get());
                String ingot = getItemName(s.ingot());
                // With block path b and ingot path i, the block recipe id is hardscrabble:b and
                // the split recipe is hardscrabble:i_from_b; the split recipes are grouped under
                // the ingot name, and the block recipe has no group.
                nineBlockStorageRecipes(RecipeCategory.MISC, s.ingot(),
                        RecipeCategory.BUILDING_BLOCKS, s.block().get(), "hardscrabble:" + block, null,
                        "hardscrabble:" + ingot + "_from_" + block,
                        ingot);
            }
        }
    }
}
