/*
 * Supplies the data generators with this content's item and block models, crafting and cooking
 * recipes, block loot tables and item and block tags. Each nested provider reads the same
 * registries and maps (bucket sets per metal, doors, bars, rods, the worm items) and turns them
 * into generated resources. Buckets, doors and bars are keyed by metal, and iron and copper are
 * left out where the game already provides the item, recipe or tag. The two static tag methods
 * take a lookup from tag key to appender, so the caller decides where the entries are written.
 */
package dev.mite.equipment;

import dev.mite.core.Material;
import dev.mite.core.ToolType;
import dev.mite.datagen.MiteItemTags;
import dev.mite.harvest.HarvestContent;
import dev.mite.material.MaterialItems;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.common.Tags;

/** Datagen contributions for the equipment content. */
public final class EquipmentData {
    /**
     * Only a holder for the nested providers and static tag hooks, so it is never instantiated.
     */
    private EquipmentData() {}

    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // Door and bar blocks get their block-state and item models here, and rods get the
            // fishing-rod item model. The filter keeps block items and rods out of the flat-model
            // pass so they are not given a second item model.
            EquipmentContent.DOORS.values().forEach(d -> blocks.createDoor(d.get()));
            EquipmentContent.BARS.values().forEach(b -> blocks.createBarsAndItem(b.get()));
            EquipmentContent.RODS.forEach(r -> items.generateFishingRod(r.item().get()));
            EquipmentContent.ITEMS.getEntries().stream()
                    .map(Holder::value)
                    .filter(i -> !(i instanceof BlockItem) && !(i instanceof FishingRodItem))
                    .forEach(i -> items.generateFlatItem(i, ModelTemplates.FLAT_ITEM));
        }

        /**
         * The base provider checks the listed holders against what registerModels produced, so
         * each new equipment block or item needs a model above.
         */
        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            return EquipmentContent.BLOCKS.getEntries().stream();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            return EquipmentContent.ITEMS.getEntries().stream();
        }

        @Override
        public String getName() {
            return "Model Definitions - hardscrabble equipment";
        }
    }

    /** The material item used as a hook's bend. */
    private static ItemLike hook(Material m) {
        // Flint and obsidian have no nugget, so their shard is used instead. For example, a copper
        // rod takes the copper nugget.
        return switch (m) {
            case FLINT -> MaterialItems.FLINT_SHARD.get();
            case OBSIDIAN -> MaterialItems.OBSIDIAN_SHARD.get();
            default -> MaterialItems.nugget(m);
        };
    }

    public static final class Recipes extends RecipeProvider {
        public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            // Each bucket set gets a three-ingot bucket recipe and a shapeless recipe that turns
            // its stone bucket into the empty metal bucket. The shapeless one needs its own id
            // because the shaped recipe already takes the default id of the same output.
            for (var s : EquipmentContent.BUCKETS.values()) {
                ItemLike ingot = MaterialItems.ingot(s.metal());
                String n = s.metal().id();
                // Vanilla already crafts the iron bucket.
                if (s.metal() != Material.IRON) {
                    shaped(RecipeCategory.TOOLS, s.empty().get())
                            .pattern("X X").pattern(" X ").define('X', ingot)
                            .unlockedBy("has_ingot", has(ingot)).save(output);
                }
                shapeless(RecipeCategory.TOOLS, s.empty().get()).requires(s.stone().get())
                        .unlockedBy("has_stone_bucket", has(s.stone().get()))
                        .save(output, "hardscrabble:" + n + "_bucket_from_stone_bucket");
                // Copper and iron keep their vanilla doors and bars.
                if (s.metal() != Material.COPPER && s.metal() != Material.IRON) {
                    // Six ingots give 3 doors and six give 16 bars. The maps must hold an entry
                    // for every bucket metal except copper and iron.
                    Block door = EquipmentContent.DOORS.get(s.metal()).get();
                    Block bars = EquipmentContent.BARS.get(s.metal()).get();
                    shaped(RecipeCategory.REDSTONE, door, 3)
                            .pattern("XX").pattern("XX").pattern("XX").define('X', ingot)
                            .unlockedBy("has_ingot", has(ingot)).save(output);
                    shaped(RecipeCategory.DECORATIONS, bars, 16)
                            .pattern("XXX").pattern("XXX").define('X', ingot)
                            .unlockedBy("has_ingot", has(ingot)).save(output);
                }
            }
            for (var r : EquipmentContent.RODS) {
                // Sticks run along the diagonal, string hangs down the right column, and the hook
                // sits in the bottom-right corner.
                shaped(RecipeCategory.TOOLS, r.item().get())
                        .pattern("  #").pattern(" #S").pattern("#SH")
                        .define('#', Items.STICK).define('S', Items.STRING)
                        .define('H', hook(r.hook()))
                        .unlockedBy("has_hook", has(hook(r.hook()))).save(output);
            }
            Ingredient worm = Ingredient.of(EquipmentContent.WORM.get());
            Item cooked = EquipmentContent.COOKED_WORM.get();
            // Smelting takes 200 ticks, smoking 100 and campfire cooking 600, all with no
            // experience. The last two share an output with the first, so they are saved under
            // their own ids.
            SimpleCookingRecipeBuilder.smelting(worm, RecipeCategory.FOOD, CookingBookCategory.FOOD, cooked, 0.0F, 200)
                    .unlockedBy("has_worm", has(EquipmentContent.WORM.get())).save(output);
            SimpleCookingRecipeBuilder.smoking(worm, RecipeCategory.FOOD, cooked, 0.0F, 100)
                    .unlockedBy("has_worm", has(EquipmentContent.WORM.get()))
                    .save(output, "hardscrabble:cooked_worm_from_smoking");
            SimpleCookingRecipeBuilder.campfireCooking(worm, RecipeCategory.FOOD, cooked, 0.0F, 600)
                    .unlockedBy("has_worm", has(EquipmentContent.WORM.get()))
                    .save(output, "hardscrabble:cooked_worm_from_campfire_cooking");
        }
    }

    /**
     * Registered with the block parameter set, so the tables are built for block breaking.
     */
    public static final LootTableProvider.SubProviderEntry LOOT = new LootTableProvider.SubProviderEntry(Loot::new, LootContextParamSets.BLOCK);

    private static final class Loot extends BlockLootSubProvider {
        Loot(LootTableSubProvider.Context context) {
            // An empty explosion-resistant set means explosion decay applies to every drop, and
            // all feature flags are enabled.
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
        }

        @Override
        protected void generate() {
            // Door tables drop only from the lower half, so one door drops one item; bars simply
            // drop themselves.
            EquipmentContent.DOORS.values().forEach(d -> add(d.get(), createDoorTable(d.get())));
            EquipmentContent.BARS.values().forEach(b -> dropSelf(b.get()));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // The base class checks that each block listed here received a table in generate().
            return EquipmentContent.BLOCKS.getEntries().stream().<Block>map(Holder::value).collect(Collectors.toList());
        }
    }

    /**
     * Iron's bucket set is skipped. Every other metal's empty, water, lava and milk buckets join
     * the matching common bucket tags.
     */
    public static void itemTags(Function<TagKey<Item>, TagAppender<Item>> tag) {
        for (var s : EquipmentContent.BUCKETS.values()) {
            if (s.metal() == Material.IRON) continue;
            tag.apply(Tags.Items.BUCKETS_EMPTY).add(MiteItemTags.itemKey(s.empty().get()));
            tag.apply(Tags.Items.BUCKETS_WATER).add(MiteItemTags.itemKey(s.water().get()));
            tag.apply(Tags.Items.BUCKETS_LAVA).add(MiteItemTags.itemKey(s.lava().get()));
            tag.apply(Tags.Items.BUCKETS_MILK).add(MiteItemTags.itemKey(s.milk().get()));
        }
        // Only harvest tools typed as shears are tagged as shear tools.
        HarvestContent.TOOLS.stream()
                .filter(t -> t.info().type() == ToolType.SHEARS)
                .forEach(t -> tag.apply(Tags.Items.TOOLS_SHEAR).add(MiteItemTags.itemKey(t.item().get())));
        for (var r : EquipmentContent.RODS) {
            // Each rod joins all three tags so it counts as a fishing rod and accepts fishing and
            // durability enchantments.
            for (TagKey<Item> t : List.of(Tags.Items.TOOLS_FISHING_ROD, ItemTags.FISHING_ENCHANTABLE,
                    ItemTags.DURABILITY_ENCHANTABLE)) {
                tag.apply(t).add(MiteItemTags.itemKey(r.item().get()));
            }
        }
    }

    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        // Every equipment block is pickaxe-mineable and every door joins the door tag. orElseThrow
        // fails generation if a holder has no registry key.
        EquipmentContent.BLOCKS.getEntries().forEach(b -> tag.apply(BlockTags.MINEABLE_WITH_PICKAXE).add(b.unwrapKey().orElseThrow()));
        EquipmentContent.DOORS.values().forEach(d -> tag.apply(BlockTags.DOORS).add(d.unwrapKey().orElseThrow()));
    }
}
