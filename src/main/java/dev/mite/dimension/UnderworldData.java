/*
 * Builds the datagen registry entries for an enclosed underworld dimension and overrides two
 * vanilla overworld dimension types. The bootstrap methods refer to each other's entries by key:
 * noiseSettings looks up the material rule from materialRules, biomes adds the placed features
 * from placedFeatures, and levelStems ties the dimension type, the biome and the noise settings
 * together. Shared static tables (PLATES, the mycelium band, PLACEMENTS) feed both the terrain
 * rules and the feature placement. Models supplies the block model for the one custom block.
 */
package dev.mite.dimension;

import dev.mite.MiteMod;
import dev.mite.worldgen.WorldgenData;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.DimensionTypes;
import net.minecraft.data.worldgen.features.VegetationFeatures;
import net.minecraft.data.worldgen.material.VanillaMaterialConditions;
import net.minecraft.data.worldgen.material.VanillaMaterialRules;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.ARGB;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunctions;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;
import net.minecraft.world.level.levelgen.material.MaterialRules;
import net.minecraft.world.level.levelgen.material.condition.MaterialCondition;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.BlockPredicateFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.OffsetPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

/**
 * Datagen registrations for the underworld dimension: its dimension type, material rules, noise
 * settings, placed features, biome and level stem, plus the overworld dimension-type override and
 * the dimension's block models.
 */
public final class UnderworldData {
    /**
     * Holds only static bootstrap methods and tables, so it is never instantiated.
     */
    private UnderworldData() {}

    /** Dark-gray fog color. */
    private static final int GRAY_FOG = 0x4A4A4A;

    /**
     * The highest block light at which monsters may still spawn, used for the underworld and for
     * the overridden overworld types.
     */
    public static final int MONSTER_BLOCK_LIGHT_LIMIT = 7;

    /**
     * Registers the underworld type with fixed time, a ceiling, no sky light and zero ambient
     * light. Logical height equals the full height, so the whole column from MIN_Y counts.
     * Monsters spawn where the light test rolls between 0 and 7 and block light is at most 7.
     */
    public static void dimensionTypes(BootstrapContext<DimensionType> c) {
        // The infiniburn tag is the overworld one, so the same blocks burn forever here as in the
        // overworld.
        c.register(UnderworldContent.TYPE, new DimensionType(
                true,                                // has_fixed_time
                false,                               // has_skylight
                true,                                // has_ceiling
                false,                               // has_ender_dragon_fight
                1.0,                                 // coordinate_scale
                UnderworldContent.MIN_Y,             // min_y
                UnderworldContent.HEIGHT,            // height
                UnderworldContent.HEIGHT,            // logical_height
                c.lookup(Registries.BLOCK).getOrThrow(BlockTags.INFINIBURN_OVERWORLD), // infiniburn
                0.0F,                                // ambient_light: pitch dark
                new DimensionType.MonsterSettings(UniformInt.of(0, MONSTER_BLOCK_LIGHT_LIMIT),
                        MONSTER_BLOCK_LIGHT_LIMIT), // monster_settings
                DimensionType.Skybox.NONE,           // skybox: no sun/moon/stars
                CardinalLighting.Type.DEFAULT,       // cardinal_light
                EnvironmentAttributeMap.builder()
                        .set(EnvironmentAttributes.FOG_COLOR, ARGB.vector3fFromRGB24(GRAY_FOG))
                        .set(EnvironmentAttributes.SKY_LIGHT_FACTOR, 0.0F)
                        .set(EnvironmentAttributes.FOG_END_DISTANCE, 128.0F)
                        .build(),                    // attributes: gray fog, no sky light, short visibility
                HolderSet.direct(),                  // timelines: none
                Optional.empty()));                  // default clock: none
    }

    /**
     * The sequence applies the first rule whose conditions pass at a block, so earlier entries
     * win. The mantle gradient therefore overrides the bedrock rules, and bedrock overrides
     * mycelium.
     */
    public static void materialRules(BootstrapContext<MaterialRule> c) {
        HolderGetter<MaterialRule> rules = c.lookup(Registries.MATERIAL_RULE);
        // Resolves the vanilla on-floor condition through the registry so the mycelium rule below
        // can reuse it.
        MaterialCondition onFloor = MaterialRules.getCondition(c.lookup(Registries.MATERIAL_CONDITION),
                VanillaMaterialConditions.ON_FLOOR);
        // Worked bands: bottom scatter covers 0–9 above the bottom, because "not at or above
        // bottom+10" excludes 10. Each plate at y covers y and y+1, e.g. 16–17. Mycelium covers
        // 24–96 inclusive, because the upper check uses MYCELIUM_MAX + 1.
        c.register(UnderworldContent.MATERIAL_RULE, MaterialRules.sequence(
                // Mantle: the bottom gradient band takes precedence over every rule below.
                MaterialRules.ifTrue(MaterialRules.verticalGradient("hardscrabble:mantle",
                        VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(3)),
                        MaterialRules.state(UnderworldContent.MANTLE.get().defaultBlockState())),
                // The vanilla bedrock floor and roof.
                MaterialRules.getRule(rules, VanillaMaterialRules.BEDROCK_FLOOR),
                MaterialRules.getRule(rules, VanillaMaterialRules.BEDROCK_ROOF),
                // Bottom scatter: noise-studded bedrock in the lowest 10 blocks.
                MaterialRules.ifTrue(MaterialRules.not(MaterialRules.yBlockCheck(
                                VerticalAnchor.aboveBottom(10), 0)),
                        MaterialRules.ifTrue(MaterialRules.noiseCondition2d(Noises.PATCH, 0.0), BEDROCK)),
                // Bedrock plates at each PLATES height, PLATE_THICKNESS thick and thinned by 3D
                // patch noise.
                MaterialRules.sequence(PLATES.stream()
                        .map(y -> MaterialRules.ifTrue(MaterialRules.yBlockCheck(VerticalAnchor.aboveBottom(y), 0),
                                MaterialRules.ifTrue(
                                        MaterialRules.not(MaterialRules.yBlockCheck(
                                                VerticalAnchor.aboveBottom(y + PLATE_THICKNESS), 0)),
                                        MaterialRules.ifTrue(MaterialRules.noiseCondition3d(Noises.PATCH, PLATE_NOISE),
                                                BEDROCK)))).toList()),
                // Mycelium on the cavern floor between MYCELIUM_MIN and MYCELIUM_MAX above the bottom.
                MaterialRules.ifTrue(onFloor,
                        MaterialRules.ifTrue(
                                MaterialRules.yBlockCheck(VerticalAnchor.aboveBottom(MYCELIUM_MIN), 0),
                                MaterialRules.ifTrue(
                                        MaterialRules.not(MaterialRules.yBlockCheck(
                                                VerticalAnchor.aboveBottom(MYCELIUM_MAX + 1), 0)),
                                        MaterialRules.state(Blocks.MYCELIUM.defaultBlockState()))))));
    }

    /** Plain bedrock state. */
    private static final MaterialRule BEDROCK = MaterialRules.state(Blocks.BEDROCK.defaultBlockState());

    /**
     * Heights above the bottom of the bedrock plates (every 16 blocks below 128), and how thick each
     * plate is in blocks.
     */
    public static final List<Integer> PLATES = Stream.iterate(16, y -> y < 128, y -> y + 16).toList();
    /**
     * Plates span from y up to, but not including, y + PLATE_THICKNESS, so 2 gives exactly two
     * layers per plate. Plates start 16 apart, so any value above 16 makes neighbouring plates
     * merge.
     */
    static final int PLATE_THICKNESS = 2;
    /** The 3D patch-noise threshold for plate bedrock. */
    static final double PLATE_NOISE = 0.25;

    /** The vertical band, above the bottom, where mycelium may cover the cavern floor. */
    public static final int MYCELIUM_MIN = 24;
    /**
     * Upper bound is inclusive in the mycelium rule, and the mushroom height range reuses the same
     * two constants.
     */
    public static final int MYCELIUM_MAX = 96;

    /**
     * Must run after materialRules, because it fetches the registered material rule by key with
     * getOrThrow.
     */
    public static void noiseSettings(BootstrapContext<NoiseGeneratorSettings> c) {
        // Density: the vanilla nether 3D base noise, slid toward solid at the top and bottom,
        // scaled by 0.64 and interpolated.
        DensityFunction base = new DensityFunctions.HolderHolder(c.lookup(Registries.DENSITY_FUNCTION)
                .getOrThrow(ResourceKey.create(Registries.DENSITY_FUNCTION,
                        Identifier.withDefaultNamespace("nether/base_3d_noise"))));
        // The slide y values are absolute, not relative to MIN_Y, so changing MIN_Y or HEIGHT does
        // not move them. Worked example: at y = -120 the bottom gradient is (−120+136)/32 = 0.5,
        // giving a density halfway between the solid 2.5 and the top-slide value. At y ≥ 128 the
        // top slide yields 0.9375 before the 0.64 scale.
        DensityFunction density = DensityFunctions.add(
                DensityFunctions.interpolated(
                        DensityFunctions.mul(
                                DensityFunctions.blendDensity(
                                        // bottom slide: blends toward solid below y-104
                                        DensityFunctions.lerp(
                                                DensityFunctions.yClampedGradient(-136, -104, 0.0F, 1.0F),
                                                2.5F,
                                                // top slide: blends toward solid from y104 to y128
                                                DensityFunctions.lerp(
                                                        DensityFunctions.yClampedGradient(104, 128, 1.0F, 0.0F),
                                                        0.9375F,
                                                        base))),
                                DensityFunctions.constant(0.64F)),
                        4, 8).squeeze(),
                DensityFunctions.beardifier());
        // One zero function is shared by every router input except the last, so only the terrain
        // density shapes the world.
        DensityFunction zero = DensityFunctions.zero();
        // Air as the default fluid means empty noise space stays open cavern rather than filling
        // with a liquid.
        c.register(UnderworldContent.NOISE, new NoiseGeneratorSettings(
                NoiseSettings.create(UnderworldContent.MIN_Y, UnderworldContent.HEIGHT), // noise_settings
                Blocks.STONE.defaultBlockState(),              // default_block
                Blocks.AIR.defaultBlockState(),                // default_fluid
                new NoiseRouter(                               // noise_router: zeros plus the terrain density
                        zero, zero, zero, zero,
                        zero, zero, zero,
                        density),
                c.lookup(Registries.MATERIAL_RULE)
                        .getOrThrow(UnderworldContent.MATERIAL_RULE),  // material rules
                List.of(),
                UnderworldContent.MIN_Y,
                false,
                Optional.empty(),
                true,
                NoiseGeneratorSettings.DebugFunctions.EMPTY));
    }

    /** (feature, per-chunk count) for each ore. */
    private static final List<Ore> ORES = List.of(
            new Ore("ore_copper", 32),
            new Ore("ore_silver", 8),
            new Ore("ore_gold", 16),
            new Ore("ore_iron", 48),
            new Ore("ore_mithril", 8),
            new Ore("ore_redstone", 8),
            new Ore("ore_diamond", 4),
            new Ore("ore_lapis", 4),
            new Ore("ore_gravel", 30),
            new Ore("ore_infested", 40));

    /**
     * Pairs a feature name with its total placements per chunk; the two placements built from it
     * always sum back to perChunk.
     */
    private record Ore(String feature, int perChunk) {}

    /**
     * Two placements per ore, added to the underworld biome below: 75% of its count in the lowest
     * 64 blocks, the rest spread over the full height.
     */
    public static final List<WorldgenData.Placement> PLACEMENTS = ORES.stream()
            .flatMap(o -> {
                // ORES is read while the class initializes, so it must stay declared above
                // PLACEMENTS. Math.round on the float rounds halves up: gravel 30 gives 22.5 → 23
                // low and 7 spread. Copper 32 gives 24 and 8, and diamond 4 gives 3 and 1.
                int low = Math.round(o.perChunk() * 0.75F);
                // The two keys differ by the "_low" suffix, so each ore registers two distinct
                // placed features. The low band runs from the bottom to bottom+63, which is 64
                // blocks.
                return Stream.of(
                        new WorldgenData.Placement(
                                "underworld_" + o.feature() + "_low", o.feature(), low,
                                UniformHeight.of(VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(63))),
                        new WorldgenData.Placement(
                                "underworld_" + o.feature(), o.feature(), o.perChunk() - low,
                                UniformHeight.of(VerticalAnchor.bottom(), VerticalAnchor.top())));
            })
            .toList();

    // Mushrooms scattered through the cavern's mycelium band.
    public static final ResourceKey<PlacedFeature> BROWN_MUSHROOM =
            ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id("underworld_brown_mushroom"));
    /**
     * Both mushroom keys are registered in placedFeatures and referenced by key in biomes, so
     * their ids must stay unique.
     */
    public static final ResourceKey<PlacedFeature> RED_MUSHROOM =
            ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id("underworld_red_mushroom"));

    /**
     * Must run before biomes, which resolves these keys through the placed-feature lookup.
     */
    public static void placedFeatures(BootstrapContext<PlacedFeature> c) {
        // One feature lookup serves both the ore placements and the vanilla mushroom features.
        HolderGetter<Feature> features = c.lookup(Registries.FEATURE);
        for (WorldgenData.Placement p : PLACEMENTS) {
            // Each ore placement's key and settings come from WorldgenData.placed, so changing a
            // Placement record changes the registered feature.
            c.register(p.key(), WorldgenData.placed(features, p));
        }
        // Reuses the vanilla mushroom features and gives them only underworld-specific placement.
        mushroom(c, BROWN_MUSHROOM, features.getOrThrow(VegetationFeatures.BROWN_MUSHROOM));
        mushroom(c, RED_MUSHROOM, features.getOrThrow(VegetationFeatures.RED_MUSHROOM));
    }

    /**
     * An underground mushroom placement: on average once every 2 chunks, 96 tries between 24 and 96
     * blocks above the bottom, only into air.
     */
    private static void mushroom(BootstrapContext<PlacedFeature> c,
                                 ResourceKey<PlacedFeature> key, Holder<Feature> feature) {
        // Order matters: the rarity filter runs once per chunk, then each surviving chunk gets 96
        // offset tries, and only positions that land in air keep the mushroom.
        c.register(key, new PlacedFeature(feature, List.of(
                RarityFilter.onAverageOnceEvery(2),
                InSquarePlacement.spread(),
                HeightRangePlacement.uniform(VerticalAnchor.aboveBottom(MYCELIUM_MIN),
                        VerticalAnchor.aboveBottom(MYCELIUM_MAX)),
                BiomeFilter.biome(),
                CountPlacement.of(96),
                OffsetPlacement.ofTriangle(7, 3),
                BlockPredicateFilter.forPredicate(BlockPredicate.ONLY_IN_AIR_PREDICATE))));
    }

    /**
     * Disables nether-portal piglin spawns in the overworld and overworld_caves types and sets their
     * monster block-light limit to {@link #MONSTER_BLOCK_LIGHT_LIMIT}; everything else copies the
     * vanilla type.
     */
    public static void overworldType(BootstrapContext<DimensionType> c) {
        // Types other than the two overworld keys return null, so this lambda builds a replacement
        // only for overworld and overworld_caves.
        WorldgenData.overrideVanilla(c, DimensionTypes::bootstrap, (key, t) -> {
            if (key != BuiltinDimensionTypes.OVERWORLD && key != BuiltinDimensionTypes.OVERWORLD_CAVES) {
                return null;
            }
            // putAll copies the vanilla attributes first, and the later set then replaces the
            // piglin flag. Reversing the order would let the copied value win.
            EnvironmentAttributeMap attributes = EnvironmentAttributeMap.builder()
                    .putAll(t.attributes())
                    .set(EnvironmentAttributes.NETHER_PORTAL_SPAWNS_PIGLINS, false)
                    .build();
            // Copies every vanilla field except monster settings. Those keep the vanilla spawn
            // light test but cap block light at MONSTER_BLOCK_LIGHT_LIMIT.
            return new DimensionType(t.hasFixedTime(), t.hasSkyLight(), t.hasCeiling(),
                    t.hasEnderDragonFight(), t.coordinateScale(), t.minY(), t.height(),
                    t.logicalHeight(), t.infiniburn(), t.ambientLight(),
                    new DimensionType.MonsterSettings(t.monsterSettings().monsterSpawnLightTest(),
                            MONSTER_BLOCK_LIGHT_LIMIT),
                    t.skybox(), t.cardinalLightType(), attributes, t.timelines(), t.defaultClock());
        });
    }

    /**
     * Depends on placedFeatures for the ore and mushroom keys, and on WorldgenData for the
     * adamantium placement.
     */
    public static void biomes(BootstrapContext<Biome> c) {
        HolderGetter<PlacedFeature> placed = c.lookup(Registries.PLACED_FEATURE);
        // The builder resolves placed features through the lookup, so every key added below must
        // be registered in the placed-feature registry.
        BiomeGenerationSettings.Builder generation =
                new BiomeGenerationSettings.Builder(placed, c.lookup(Registries.CARVER));
        // Adds both the low and the full-height placement of each ore, in the order of ORES.
        PLACEMENTS.forEach(p -> generation.addFeature(GenerationStep.Decoration.UNDERGROUND_ORES, p.key()));
        // Adamantium uses the shared placement from WorldgenData.
        generation.addFeature(GenerationStep.Decoration.UNDERGROUND_ORES, WorldgenData.ADAMANTIUM.key())
                .addFeature(GenerationStep.Decoration.UNDERGROUND_DECORATION, BROWN_MUSHROOM)
                .addFeature(GenerationStep.Decoration.UNDERGROUND_DECORATION, RED_MUSHROOM);
        // The one biome has no precipitation, and its only spawn entry is cave spiders at weight
        // 40 in groups of 1 to 2. Its fog reuses GRAY_FOG so biome and dimension fog agree.
        c.register(UnderworldContent.BIOME, new Biome.BiomeBuilder()
                .hasPrecipitation(false)
                .temperature(0.5F)
                .downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder()
                        .waterColor(0x3F76E4)
                        .build())
                // Fog matches the dimension's gray.
                .setAttribute(EnvironmentAttributes.FOG_COLOR, ARGB.vector3fFromRGB24(GRAY_FOG))
                .mobSpawnSettings(new MobSpawnSettings.Builder()
                        .addSpawn(EntityTypes.CAVE_SPIDER, 40, 1, 2)
                        .build())
                .generationSettings(generation.build())
                .build());
    }

    /**
     * Must run after the type, biome and noise entries exist, because each is fetched with
     * getOrThrow. The fixed biome source gives every position in the dimension the same biome.
     */
    public static void levelStems(BootstrapContext<LevelStem> c) {
        c.register(UnderworldContent.STEM, new LevelStem(
                c.lookup(Registries.DIMENSION_TYPE).getOrThrow(UnderworldContent.TYPE),
                new NoiseBasedChunkGenerator(
                        new FixedBiomeSource(c.lookup(Registries.BIOME).getOrThrow(UnderworldContent.BIOME)),
                        c.lookup(Registries.NOISE_SETTINGS).getOrThrow(UnderworldContent.NOISE))));
    }

    /**
     * Generates block and item models under the "hardscrabble" namespace for the underworld
     * content registers.
     */
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // Only the mantle gets a model, a plain cube using the same texture on all faces. Any
            // other block added to UnderworldContent.BLOCKS needs its own generator call here.
            blocks.createTrivialCube(UnderworldContent.MANTLE.get());
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            // Tells the provider which blocks belong to this pack, taken from every entry in
            // UnderworldContent.BLOCKS.
            return UnderworldContent.BLOCKS.getEntries().stream();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            // Items come likewise from UnderworldContent.ITEMS; none is given an item model in
            // registerModels.
            return UnderworldContent.ITEMS.getEntries().stream();
        }

        @Override
        public String getName() {
            // The name is returned as the provider's label, kept distinct from other model
            // providers in the same run.
            return "Model Definitions - hardscrabble dimension";
        }
    }
}
