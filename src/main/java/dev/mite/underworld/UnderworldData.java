/*
 * Generates the data for the underworld content: the arrow's item model, its arrow and biome tag
 * entries, its fletching and recycling recipes, the dungeon chest loot table, and the worldgen
 * chain that places the dungeon. The worldgen entries refer to each other by key. features
 * registers the dungeon under FEATURE, placedFeatures looks FEATURE up to build PLACED, and
 * biomeModifiers looks up PLACED and the IS_UNDERWORLD tag. Each lookup uses getOrThrow, so each
 * step needs the entries of the one before it to be registered.
 */
package dev.mite.underworld;

import dev.mite.MiteMod;
import dev.mite.combat.CombatData;
import dev.mite.core.Material;
import dev.mite.material.MaterialItems;
import dev.mite.treasure.TreasureData;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * datagen tail of {@link UnderworldContent}: arrow model, tags, recipes, dungeon loot,
 * its feature wiring.
 */
public final class UnderworldData {

    /**
     * the recycling recipe is saved under this explicit id because a save without one falls back
     * to the nugget's own id, which would clash with any other recipe saved under that id.
     */
    public static final String RECYCLE_RECIPE = "hardscrabble:ancient_metal_nugget_from_arrow";

    private UnderworldData() {}

    /**
     * registerModels produces the arrow's model, and getKnownItems reports every entry of
     * UnderworldContent.ITEMS as an item this provider covers; getKnownBlocks is empty because no
     * block models are generated here.
     */
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // a flat item model draws the item's texture as a single generated sprite, with the
            // texture named after the item's id.
            items.generateFlatItem(UnderworldContent.ANCIENT_METAL_ARROW.get(), ModelTemplates.FLAT_ITEM);
        }

        @Override protected Stream<? extends Holder<Block>> getKnownBlocks() { return Stream.empty(); }
        @Override protected Stream<? extends Holder<Item>> getKnownItems() {
            return UnderworldContent.ITEMS.getEntries().stream();
        }
        @Override public String getName() { return "Underworld item models"; }
    }

    /** tags the ancient metal arrow and the combat module's arrows as arrows. */
    public static void itemTags(Function<TagKey<Item>, TagAppender<Item>> tag) {
        // getResourceKey returns an Optional, so orElseThrow makes the data run fail loudly if the
        // deferred arrow was never registered rather than writing a tag entry without an id.
        tag.apply(ItemTags.ARROWS)
                .add(BuiltInRegistries.ITEM.getResourceKey(UnderworldContent.ANCIENT_METAL_ARROW.get()).orElseThrow());
        // each item from CombatData.arrowTag is resolved to its key the same way; tag.apply is
        // called once per item, and every call appends to the same vanilla arrows tag.
        CombatData.arrowTag()
                .forEach(arrow -> tag.apply(ItemTags.ARROWS)
                        .add(BuiltInRegistries.ITEM.getResourceKey(arrow).orElseThrow()));
    }

    public static void biomeTags(Function<TagKey<Biome>, TagAppender<Biome>> tag) {
        // addOptional lets the tag load even when no biome with that key exists; the biome key
        // comes from the dimension package's class with the same simple name, hence the fully
        // qualified reference.
        tag.apply(UnderworldContent.IS_UNDERWORLD).addOptional(dev.mite.dimension.UnderworldContent.BIOME);
    }

    public static final class Recipes extends RecipeProvider {
        public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            // get on the deferred holders needs item registration to have finished, which holds
            // once data generation builds recipes.
            Item arrow = UnderworldContent.ANCIENT_METAL_ARROW.get();
            Item nugget = MaterialItems.ANCIENT_METAL_NUGGET.get();

            // fletching: nugget point, stick shaft, feather
            shaped(RecipeCategory.COMBAT, arrow)
                    .pattern("N")
                    .pattern("S")
                    .pattern("F")
                    .define('N', nugget)
                    .define('S', Items.STICK)
                    .define('F', Items.FEATHER)
                    .unlockedBy("has_nugget", has(nugget))
                    .save(output);
            // recycling: an arrow melts back into its nugget, one for one
            shapeless(RecipeCategory.MISC, nugget)
                    .requires(arrow)
                    .unlockedBy("has_arrow", has(arrow))
                    .save(output, RECYCLE_RECIPE);
        }
    }

    /** dungeon chest loot: ancient metal, arrows, mob drops and coins, plus the lore pool. */
    public static final LootTableProvider.SubProviderEntry LOOT =
            new LootTableProvider.SubProviderEntry(
                    output -> () -> output.accept(
                            UnderworldContent.DUNGEON_CHEST,
                            LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ContextIntProviders.between(2, 4))
                                    .add(TreasureData.item(MaterialItems.ANCIENT_METAL_NUGGET.get(), 25, 1, 4))
                                    .add(TreasureData.item(MaterialItems.ANCIENT_METAL_INGOT.get(), 8, 1, 2))
                                    .add(TreasureData.item(UnderworldContent.ANCIENT_METAL_ARROW.get(), 10, 2, 6))
                                    .add(TreasureData.item(Items.BONE, 20, 1, 4))
                                    .add(TreasureData.item(Items.ROTTEN_FLESH, 15, 1, 4))
                                    .add(TreasureData.item(Items.STRING, 15, 1, 4))
                                    .add(TreasureData.item(Items.GUNPOWDER, 10, 1, 4))
                                    .add(TreasureData.coin(Material.SILVER, 10, 1, 3))
                                    .add(TreasureData.coin(Material.ANCIENT_METAL, 3, 1, 1)))
                                    .withPool(TreasureData.lorePool())),
                    LootContextParamSets.CHEST);

    /**
     * the feature type, this feature and the placed feature all use the id underworld_dungeon,
     * which is fine because each lives in a different registry.
     */
    static final ResourceKey<Feature> FEATURE =
            ResourceKey.create(
                    Registries.FEATURE, MiteMod.id("underworld_dungeon"));
    public static final ResourceKey<PlacedFeature> PLACED =
            ResourceKey.create(Registries.PLACED_FEATURE, MiteMod.id("underworld_dungeon"));

    public static void features(BootstrapContext<Feature> ctx) {
        // the record has no configuration, so a fresh instance is the whole feature entry.
        ctx.register(FEATURE, new UnderworldDungeonFeature());
    }

    public static void placedFeatures(BootstrapContext<PlacedFeature> ctx) {
        // with 28 attempts per chunk and place trying its own carved room on one vanilla-room
        // failure in FALLBACK_ODDS (25), a chunk where every vanilla room fails makes about 28 /
        // 25 = 1.1 carve attempts on average. BiomeFilter then drops any attempt whose position
        // lies outside a biome that carries this placed feature.
        ctx.register(PLACED, new PlacedFeature(
                ctx.lookup(Registries.FEATURE).getOrThrow(FEATURE),
                List.of(
                        // 28 attempts per chunk: most attempts fail the room's own checks
                        CountPlacement.of(28),
                        InSquarePlacement.spread(),
                        // anywhere from the bottom of the world to the top
                        HeightRangePlacement.uniform(
                                VerticalAnchor.bottom(), VerticalAnchor.top()),
                        BiomeFilter.biome())));
    }

    public static void biomeModifiers(BootstrapContext<BiomeModifier> ctx) {
        // the modifier adds PLACED to every biome in IS_UNDERWORLD during the underground
        // structures step, so editing that tag's members changes where dungeons appear without
        // touching this code.
        ctx.register(
                ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                        MiteMod.id("add_underworld_dungeons")),
                new BiomeModifiers.AddFeaturesBiomeModifier(
                        ctx.lookup(Registries.BIOME).getOrThrow(UnderworldContent.IS_UNDERWORLD),
                        HolderSet.direct(ctx.lookup(Registries.PLACED_FEATURE).getOrThrow(PLACED)),
                        GenerationStep.Decoration.UNDERGROUND_STRUCTURES));
    }
}
