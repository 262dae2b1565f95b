/*
 * Generates the data and resource content for furnace-based metallurgy. It covers furnace block
 * models, integer heat data maps for fuels, smeltable items and furnace blocks, common `c`
 * namespace block and item tags, and cooking-time providers for fuels. It also builds loot tables
 * for furnaces, glass and quartz ore, plus crafting and cooking recipes. The nested providers are
 * built by data generation from a pack output, lookups or bootstrap contexts, while `blockTags`
 * and `itemTags` write through a tag-appender function the caller supplies. The small helpers
 * `cBlock`, `cItem`, `key` and `stained` are shared by the tag, loot and model code.
 */
package dev.mite.metallurgy;

import dev.mite.datagen.MiteItemTags;
import dev.mite.equipment.EquipmentContent;
import dev.mite.material.MaterialItems;
import dev.mite.worldgen.WorldgenContent;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.TexturedModel;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootPredicates;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConditionalValue;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.DataMapProvider;

/// All data providers/generators for metallurgy.
public final class MetallurgyData {
  /**
   * Only static members and nested providers live here, so no instance is ever made.
   */
  private MetallurgyData() {}

  /// Furnace model definitions.
  public static final class Models extends ModelProvider {
    public Models(PackOutput output) {
      // Models and item definitions are written under the hardscrabble namespace.
      super(output, "hardscrabble");
    }

    @Override
    protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
      // Each registered furnace block gets the furnace-style orientable model with the
      // ORIENTABLE_ONLY_TOP texture layout.
      Metallurgy.FURNACES.forEach(b -> blocks.createFurnace(b.get(), TexturedModel.ORIENTABLE_ONLY_TOP));
    }

    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
      // Limits the blocks this provider expects definitions for to the furnaces, so other blocks
      // in the namespace are not required to have models here.
      return Metallurgy.FURNACES.stream();
    }

    @Override
    protected Stream<? extends Holder<Item>> getKnownItems() {
      // Matches getKnownBlocks, so only the furnace items are expected to have item definitions.
      return Metallurgy.FURNACE_ITEMS.stream();
    }

    @Override
    public String getName() {
      return "Model Definitions - hardscrabble metallurgy";
    }
  }

  /// Furnace fuel/recipe heat data maps.
  public static final class DataMaps extends DataMapProvider {
    public DataMaps(PackOutput output, CompletableFuture<HolderLookup.Provider> lookups) {
      super(output, lookups);
    }

    @Override
    protected void gather(HolderLookup.Provider provider) {
      // Fuels are ranked on a 1 to 4 heat scale: coal 2, lava 3, blaze rod 4.
      var fuel = builder(FurnaceHeat.FUEL_HEAT);

      item(fuel, 2, Items.COAL, Items.COAL_BLOCK);
      // Every bucket set in EquipmentContent.BUCKETS contributes its lava bucket, so each bucket
      // material's lava form counts as heat 3 fuel.
      item(fuel, 3, EquipmentContent.BUCKETS.values().stream().map(s -> s.lava().get()).toArray(Item[]::new));
      item(fuel, 4, Items.BLAZE_ROD);

      var smelt = builder(FurnaceHeat.SMELT_HEAT);

      // Vanilla ores and raw metals, plus raw silver, all need smelt heat 2.
      item(smelt, 2,
          Items.RAW_COPPER,
          Items.COPPER_ORE,
          Items.DEEPSLATE_COPPER_ORE,

          MaterialItems.RAW_SILVER.get(),

          Items.RAW_GOLD,
          Items.GOLD_ORE,
          Items.DEEPSLATE_GOLD_ORE,
          Items.NETHER_GOLD_ORE,

          Items.RAW_IRON,
          Items.IRON_ORE,
          Items.DEEPSLATE_IRON_ORE,

          Items.NETHER_QUARTZ_ORE,
          Items.EMERALD_ORE,
          Items.DEEPSLATE_EMERALD_ORE,
          Items.DIAMOND_ORE,
          Items.DEEPSLATE_DIAMOND_ORE,
          Items.REDSTONE_ORE,
          Items.DEEPSLATE_REDSTONE_ORE,
          Items.LAPIS_ORE,
          Items.DEEPSLATE_LAPIS_ORE);
      item(smelt, 2,
          WorldgenContent.SILVER_ORE.stone().get().asItem(),
          WorldgenContent.SILVER_ORE.deepslate().get().asItem());
      // Mithril and adamantium raise the smelt heat to 3 and 4 for both the raw item and both ore
      // blocks.
      item(smelt, 3,
          MaterialItems.RAW_MITHRIL.get(),
          WorldgenContent.MITHRIL_ORE.stone().get().asItem(),
          WorldgenContent.MITHRIL_ORE.deepslate().get().asItem());
      item(smelt, 4,
          MaterialItems.RAW_ADAMANTIUM.get(),
          WorldgenContent.ADAMANTIUM_ORE.stone().get().asItem(),
          WorldgenContent.ADAMANTIUM_ORE.deepslate().get().asItem());

      // Builds vanilla item names from metal and piece, so "chainmail" and "sword" give
      // "chainmail_sword". getOptional skips any combination not registered in the default
      // namespace instead of failing.
      for (var metal : List.of("copper", "iron", "golden", "chainmail")) {
        for (var piece : List.of("pickaxe", "shovel", "axe", "hoe", "sword", "spear",
            "helmet", "chestplate", "leggings", "boots",
            "horse_armor", "nautilus_armor")) {
          BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(metal + "_" + piece))
              .ifPresent(i -> item(smelt, 2, i));
        }
      }

      // Furnace blocks get heat levels on the same 1 to 4 scale used for fuel and smelt heat.
      var furnace = builder(FurnaceHeat.FURNACE_HEAT);

      block(furnace, 1, Blocks.SMOKER, Metallurgy.CLAY_FURNACE.get(), Metallurgy.LARGE_CLAY_FURNACE.get(),
          Metallurgy.SANDSTONE_FURNACE.get());
      block(furnace, 2, Blocks.FURNACE, Blocks.BLAST_FURNACE);
      block(furnace, 3, Metallurgy.OBSIDIAN_FURNACE.get());
      block(furnace, 4, Metallurgy.NETHERRACK_FURNACE.get());
    }

    /**
     * Wraps each item as its registry holder and adds it with the replace flag false; an empty
     * varargs array adds nothing.
     */
    private static void item(DataMapProvider.Builder<Integer, Item> map, int heat, Item... items) {
      for (var i : items) {
        map.add(BuiltInRegistries.ITEM.wrapAsHolder(i), heat, false);
      }
    }

    /**
     * Block counterpart of item, used for the furnace heat map.
     */
    private static void block(DataMapProvider.Builder<Integer, Block> map, int heat, Block... blocks) {
      for (var b : blocks) {
        map.add(BuiltInRegistries.BLOCK.wrapAsHolder(b), heat, false);
      }
    }

    @Override
    public String getName() {
      return "Data Maps - hardscrabble metallurgy";
    }
  }

  public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
    // Only the clay furnace is shovel-mineable; every other furnace goes to the pickaxe tag below.
    tag.apply(BlockTags.MINEABLE_WITH_SHOVEL).add(key(Metallurgy.CLAY_FURNACE.get()));

    var pickaxe = tag.apply(BlockTags.MINEABLE_WITH_PICKAXE);
    // The filter compares holders by reference, so it relies on FURNACES holding the same
    // CLAY_FURNACE object.
    Metallurgy.FURNACES.stream().filter(b -> b != Metallurgy.CLAY_FURNACE).forEach(b -> pickaxe.add(key(b.get())));

    // The vanilla-metal ore tags are added here, and each worldgen ore tag is added in the loop
    // below.
    tag.apply(Metallurgy.SPARED_BY_TNT)
        .addTag(cBlock("ores/iron"))
        .addTag(cBlock("ores/copper"))
        .addTag(cBlock("ores/gold"));

    // For a metal id m this fills c:ores/m with the stone and deepslate ore, then nests that tag
    // into the NeoForge ores tag and the TNT-spared tag.
    for (var o : WorldgenContent.ORES) {
      var ores = cBlock("ores/" + o.metal().id());
      tag.apply(ores)
          .add(key(o.stone().get()))
          .add(key(o.deepslate().get()));
      tag.apply(Tags.BlockItems.ORES.block()).addTag(ores);
      tag.apply(Metallurgy.SPARED_BY_TNT).addTag(ores);
    }

    // Each storage block gets its own c:storage_blocks tag, which is then nested into the NeoForge
    // storage-blocks tag.
    for (var s : WorldgenContent.STORAGE) {
      var storage = cBlock("storage_blocks/" + s.metal().id());
      tag.apply(storage).add(key(s.block().get()));
      tag.apply(Tags.BlockItems.STORAGE_BLOCKS.block()).addTag(storage);
    }
  }

  /**
   * Mirrors the ore tags for item forms and adds raw-material, ingot and nugget tags; for metal id
   * m these are c:raw_materials/m, c:ingots/m and c:nuggets/m. Each is nested into the matching
   * NeoForge parent tag.
   */
  public static void itemTags(Function<TagKey<Item>, TagAppender<Item>> tag) {
    for (var o : WorldgenContent.ORES) {
      var ores = cItem("ores/" + o.metal().id());
      tag.apply(ores)
          .add(MiteItemTags.itemKey(o.stone().get().asItem()))
          .add(MiteItemTags.itemKey(o.deepslate().get().asItem()));
      tag.apply(Tags.BlockItems.ORES.item()).addTag(ores);

      tag.apply(Tags.Items.RAW_MATERIALS).addTag(add(tag, "raw_materials/" + o.metal().id(), o.raw().asItem()));
    }

    for (var s : WorldgenContent.STORAGE) {
      var m = s.metal().id();
      tag.apply(Tags.Items.INGOTS).addTag(add(tag, "ingots/" + m, s.ingot().asItem()));
      tag.apply(Tags.Items.NUGGETS).addTag(add(tag, "nuggets/" + m, s.nugget().asItem()));
    }
  }

  /**
   * Creates the c tag at path, puts the single item in it and returns the key so the caller can
   * nest it into a parent tag.
   */
  private static TagKey<Item> add(Function<TagKey<Item>, TagAppender<Item>> tag, String path, Item item) {
    var key = cItem(path);
    tag.apply(key).add(MiteItemTags.itemKey(item));
    return key;
  }

  private static TagKey<Block> cBlock(String path) {
    // The "c" namespace holds the shared common tags that other mods read.
    return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", path));
  }

  private static TagKey<Item> cItem(String path) {
    return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", path));
  }

  private static ResourceKey<Block> key(Block b) {
    // orElseThrow makes generation fail if the block is not registered.
    return BuiltInRegistries.BLOCK.getResourceKey(b).orElseThrow();
  }

  /// Fuel timing overrides.
  public static void fuelTimes(BootstrapContext<ContextIntProvider> context) {
    // Paper burns for a base of 50 ticks before the furnace-speed divisor is applied.
    context.register(Metallurgy.TIME_PAPER, cooking(context, 50));

    // These wood-type fuel groups all get a 200-tick base.
    for (var key : List.of(
        ContextIntProviders.COOKING_TIME_WOOD_BLOCKS,
        ContextIntProviders.COOKING_TIME_WOOD_SLABS,
        ContextIntProviders.COOKING_TIME_WOOD_ITEMS_SMALL,
        ContextIntProviders.COOKING_TIME_HANGING_SIGNS,
        ContextIntProviders.COOKING_TIME_BOATS)) {
      context.register(key, cooking(context, 200));
    }

    // Bamboo gets 100 ticks and a dried kelp block 1600, each divided the same way.
    context.register(ContextIntProviders.COOKING_TIME_BAMBOO, cooking(context, 100));
    context.register(ContextIntProviders.COOKING_TIME_DRIED_KELP_BLOCK, cooking(context, 1600));
  }

  /**
   * Returns ticks divided by a factor chosen per use. The fast reduction factor applies when the
   * FAST_FURNACE predicate holds, otherwise the normal one. If the chosen factor were 2, a
   * 200-tick base would give 100.
   */
  private static ContextIntProvider cooking(BootstrapContext<ContextIntProvider> context, int ticks) {
    var providers = context.lookup(Registries.CONTEXT_INT_PROVIDER);
    var predicates = context.lookup(Registries.PREDICATE);
    var divisor = new ConditionalValue(predicates.getOrThrow(LootPredicates.FAST_FURNACE),
        providers.getOrThrow(ContextIntProviders.COOKING_FAST_BURN_TIME_REDUCTION_FACTOR),
        providers.getOrThrow(ContextIntProviders.COOKING_NORMAL_BURN_TIME_REDUCTION_FACTOR));
    // The divisor is wrapped inline with Holder.direct rather than registered. div yields a
    // holder, so value() unwraps the provider for registration.
    return ContextIntProviders.div(ContextIntProviders.exactly(ticks), Holder.direct(divisor)).value();
  }

  /// Furnace, glass and quartz ore block loot.
  public static final LootTableProvider.SubProviderEntry LOOT =
      new LootTableProvider.SubProviderEntry(Loot::new, LootContextParamSets.BLOCK);

  /**
   * Builds block loot for every furnace, plain and stained glass and panes, and nether quartz ore.
   */
  private static final class Loot extends BlockLootSubProvider {
    Loot(LootTableSubProvider.Context context) {
      // An empty explosion-resistant set and every feature flag mean no block here is exempt from
      // explosion decay or skipped by flags.
      super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
    }

    @Override
    protected void generate() {
      Metallurgy.FURNACES.forEach(b -> {
        var block = (Block) b.get();
        // Furnaces drop themselves while keeping a custom name.
        add(block, this::createNameableBlockEntityTable);
      });

      // Glass blocks drop 1 to 4 glass shards and panes 0 to 2, unless mined with silk touch.
      stained(Blocks.GLASS, "").forEach(b -> add(b, shards(b, MaterialItems.GLASS_SHARD.get(), 1, 4)));
      stained(Blocks.GLASS_PANE, "_pane").forEach(b -> add(b, shards(b, MaterialItems.GLASS_SHARD.get(), 0, 2)));

      add(Blocks.NETHER_QUARTZ_ORE, shards(Blocks.NETHER_QUARTZ_ORE, MaterialItems.QUARTZ_SHARD.get(), 4, 9));
    }

    /**
     * With silk touch the block drops itself. Otherwise it drops a count of shard between min and
     * max, reduced by explosion decay.
     */
    private LootTable.Builder shards(Block block, Item shard, int min, int max) {
      return createSilkTouchDispatchTable(block,
          applyExplosionDecay(block, LootItem.lootTableItem(shard)
              .apply(SetItemCountFunction.setCount(ContextIntProviders.between(min, max)))));
    }

    /**
     * Must list exactly the blocks given tables in generate, since loot generation reports known
     * blocks without tables; it is built from the same sources.
     */
    @Override
    protected Iterable<Block> getKnownBlocks() {
      return Stream.of(
              Metallurgy.FURNACES.stream().map(b -> (Block) b.get()),
              stained(Blocks.GLASS, "").stream(),
              stained(Blocks.GLASS_PANE, "_pane").stream(),
              Stream.of(Blocks.NETHER_QUARTZ_ORE))
          .flatMap(s -> s)
          .toList();
    }
  }

  /**
   * Returns the base block first, then one dyed variant per dye color, found by name; for example
   * red with suffix "_pane" gives red_stained_glass_pane.
   */
  private static List<Block> stained(Block base, String suffix) {
    return Stream.concat(Stream.of(base), Arrays.stream(DyeColor.values())
            .map(c -> BuiltInRegistries.BLOCK.getValue(
                Identifier.withDefaultNamespace(c.getSerializedName() + "_stained_glass" + suffix))))
        .toList();
  }

  /// Furnace, smelting and cooking recipes.
  public static final class Recipes extends RecipeProvider {
    public static final int BLAST_TIME = 100;

    public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
      super(recipes, advancements);
    }

    @Override
    protected void buildRecipes() {
      // Four clay blocks in a 2x2 square make the clay furnace, unlocked once a clay ball is held.
      shaped(RecipeCategory.DECORATIONS, Metallurgy.CLAY_FURNACE.get())
          .pattern("##")
          .pattern("##")
          .define('#', Items.CLAY)
          .unlockedBy("has_clay_ball", has(Items.CLAY_BALL))
          .save(output);

      // Each larger furnace is a ring of eight material blocks around an empty center.
      ring(Metallurgy.LARGE_CLAY_FURNACE.get(), Items.TERRACOTTA);
      ring(Metallurgy.SANDSTONE_FURNACE.get(), Items.SANDSTONE);
      ring(Metallurgy.OBSIDIAN_FURNACE.get(), Items.OBSIDIAN);
      ring(Metallurgy.NETHERRACK_FURNACE.get(), Items.NETHERRACK);

      // A charcoal campfire saved under an explicit hardscrabble id, so it does not share the id
      // of the vanilla campfire recipe.
      shaped(RecipeCategory.DECORATIONS, Items.CAMPFIRE)
          .pattern(" S ")
          .pattern("SCS")
          .pattern("LLL")
          .define('S', Items.STICK)
          .define('C', Items.CHARCOAL)
          .define('L', ItemTags.LOGS)
          .unlockedBy("has_charcoal", has(Items.CHARCOAL))
          .save(output, "hardscrabble:campfire");

      // Silver smelts and blasts, while mithril and adamantium below only smelt, with no
      // blast-furnace recipe.
      ingot(MaterialItems.SILVER_INGOT.get(), 15, true, "hardscrabble:",
          MaterialItems.RAW_SILVER.get(), WorldgenContent.SILVER_ORE.stone().get(), WorldgenContent.SILVER_ORE.deepslate().get());

      ingot(MaterialItems.MITHRIL_INGOT.get(), 40, false, "hardscrabble:",
          MaterialItems.RAW_MITHRIL.get(), WorldgenContent.MITHRIL_ORE.stone().get(), WorldgenContent.MITHRIL_ORE.deepslate().get());
      ingot(MaterialItems.ADAMANTIUM_INGOT.get(), 100, false, "hardscrabble:",
          MaterialItems.RAW_ADAMANTIUM.get(), WorldgenContent.ADAMANTIUM_ORE.stone().get(), WorldgenContent.ADAMANTIUM_ORE.deepslate().get());

      // The empty namespace makes these ids resolve in the default namespace. Iron ingot from raw
      // iron, for example, becomes iron_ingot_from_smelting_raw_iron.
      ingot(Items.COPPER_INGOT, 10, true, "",
          Items.RAW_COPPER, Items.COPPER_ORE, Items.DEEPSLATE_COPPER_ORE);
      ingot(Items.IRON_INGOT, 10, true, "",
          Items.RAW_IRON, Items.IRON_ORE, Items.DEEPSLATE_IRON_ORE);
      ingot(Items.GOLD_INGOT, 20, true, "",
          Items.RAW_GOLD, Items.GOLD_ORE, Items.DEEPSLATE_GOLD_ORE, Items.NETHER_GOLD_ORE);
      ingot(Items.DIAMOND, 30, true, "",
          Items.DIAMOND_ORE, Items.DEEPSLATE_DIAMOND_ORE);
      ingot(Items.EMERALD, 20, true, "",
          Items.EMERALD_ORE, Items.DEEPSLATE_EMERALD_ORE);

      // Quartz ore smelts in 200 ticks and blasts in 100. The blasting recipe needs
      // getBlastingRecipeName so its id differs from the smelting recipe's default id.
      SimpleCookingRecipeBuilder.smelting(Ingredient.of(Items.NETHER_QUARTZ_ORE), RecipeCategory.MISC, CookingBookCategory.MISC,
              Items.QUARTZ, 10, 200)
          .unlockedBy(getHasName(Items.NETHER_QUARTZ_ORE), has(Items.NETHER_QUARTZ_ORE))
          .save(output);
      SimpleCookingRecipeBuilder.blasting(Ingredient.of(Items.NETHER_QUARTZ_ORE), RecipeCategory.MISC, CookingBookCategory.MISC,
              Items.QUARTZ, 10, 100)
          .unlockedBy(getHasName(Items.NETHER_QUARTZ_ORE), has(Items.NETHER_QUARTZ_ORE))
          .save(output, getBlastingRecipeName(Items.QUARTZ));

      // Each raw food gets smelting, smoking and campfire recipes; the number is the experience
      // awarded, and potatoes give none.
      food(Items.PORKCHOP, Items.COOKED_PORKCHOP, 3);
      food(Items.COD, Items.COOKED_COD, 3);
      food(Items.BEEF, Items.COOKED_BEEF, 4);
      food(Items.CHICKEN, Items.COOKED_CHICKEN, 3);
      food(Items.MUTTON, Items.COOKED_MUTTON, 2);
      food(Items.SALMON, Items.COOKED_SALMON, 4);
      food(Items.POTATO, Items.BAKED_POTATO, 0);
    }

    private void ring(ItemLike furnace, ItemLike material) {
      shaped(RecipeCategory.DECORATIONS, furnace)
          .pattern("###")
          .pattern("# #")
          .pattern("###")
          .define('#', material)
          .unlockedBy(getHasName(material), has(material))
          .save(output);
    }

    /**
     * Adds one smelting recipe at 200 ticks per input, and when blasting is true a blasting recipe
     * at 100 ticks. All share a recipe-book group named after the result, and ids take the form
     * namespace + result + "_from_smelting_" or "_from_blasting_" + input.
     */
    private void ingot(ItemLike result, float xp, boolean blasting, String namespace, ItemLike... inputs) {
      for (var input : inputs) {
        SimpleCookingRecipeBuilder.smelting(Ingredient.of(input), RecipeCategory.MISC, CookingBookCategory.MISC,
                result, xp, 200)
            .group(getItemName(result))
            .unlockedBy(getHasName(input), has(input))
            .save(output, namespace + getItemName(result) + "_from_smelting_" + getItemName(input));
        if (blasting) {
          SimpleCookingRecipeBuilder.blasting(Ingredient.of(input), RecipeCategory.MISC, CookingBookCategory.MISC,
                  result, xp, 100)
              .group(getItemName(result))
              .unlockedBy(getHasName(input), has(input))
              .save(output, namespace + getItemName(result) + "_from_blasting_" + getItemName(input));
        }
      }
    }

    /**
     * Smelting takes 200 ticks under the builder's default id, smoking also 200, and campfire
     * cooking 600; simpleCookingRecipe names the smoking and campfire variants.
     */
    private void food(ItemLike raw, ItemLike cooked, float xp) {
      SimpleCookingRecipeBuilder.smelting(Ingredient.of(raw), RecipeCategory.FOOD, CookingBookCategory.FOOD, cooked, xp, 200)
          .unlockedBy(getHasName(raw), has(raw))
          .save(output);
      simpleCookingRecipe("smoking", SmokingRecipe::new, 200, raw, cooked, xp);
      simpleCookingRecipe("campfire_cooking", CampfireCookingRecipe::new, 600, raw, cooked, xp);
    }
  }
}
