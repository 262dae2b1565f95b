/*
 * Generates the mod's data: a nutrition data map keyed by item, flat item models for the
 * metabolism items, and a shapeless water-bowl recipe. gather first creates the map builder and
 * stores it in a field. It then fills the map through put for vanilla foods, through a direct loop
 * for the Farming module's foods, and last for two equipment items. The nested Models and Recipes
 * classes are separate providers that share only the metabolism content registries with the outer
 * class.
 */
package dev.mite.metabolism;

import dev.mite.equipment.EquipmentContent;
import dev.mite.farming.FarmingContent;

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
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.DataMapProvider;

public final class MetabolismData extends DataMapProvider {

    /**
     * Stays null until gather assigns it, so calling put before gather throws a
     * NullPointerException.
     */
    private DataMapProvider.Builder<Nutrition, Item> nutritionMap;

    public MetabolismData(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup) {
        super(output, lookup);
    }

    /**
     * Resolves the item to its registry id and wraps the five values in one Nutrition in parameter
     * order, so each row below reads as satiety, nutrition, sugar, then the protein and phyto
     * flags; every entry passes false as the replace flag.
     */
    private void put(Item item, int satiety, int nutrition, int sugar, boolean protein, boolean phyto) {
        nutritionMap.add(BuiltInRegistries.ITEM.getKey(item),
              new Nutrition(satiety, nutrition, sugar, protein, phyto), false);
    }

    @Override
    protected void gather(HolderLookup.Provider provider) {
        // Must come before any put call, because put writes into this builder.
        nutritionMap = builder(MetabolismContent.NUTRITION);
        // Three named booleans keep the flag columns readable: protein and phyto are true and no
        // is false, so a row such as BREAD sets neither flag.
        boolean protein = true, phyto = true, no = false;

        // fruit
        put(Items.APPLE,             2, 1, 1000, no, phyto);
        put(Items.SWEET_BERRIES,     1, 1, 1000, no, phyto);
        put(Items.MELON_SLICE,       1, 1, 1000, no, phyto);
        // carbs
        put(Items.BREAD,             8, 2, 0, no, no);
        put(Items.COOKIE,            3, 1, 250, no, no);
        put(Items.SUGAR,             1, 0, 1000, no, no);
        // Although listed with carbs, this row sets both protein and phyto.
        put(Items.PUMPKIN_PIE,      10, 6, 1000, protein, phyto);
        // meat and fish -> protein (raw vs cooked)
        put(Items.PORKCHOP,          4, 4, 0, protein, no);
        put(Items.COOKED_PORKCHOP,   8, 8, 0, protein, no);
        put(Items.BEEF,              5, 5, 0, protein, no);
        put(Items.COOKED_BEEF,      10, 10, 0, protein, no);
        put(Items.CHICKEN,           3, 3, 0, protein, no);
        put(Items.COOKED_CHICKEN,    6, 6, 0, protein, no);
        put(Items.MUTTON,            3, 3, 0, protein, no);
        put(Items.COOKED_MUTTON,     6, 6, 0, protein, no);
        put(Items.COD,               3, 3, 0, protein, no);
        put(Items.COOKED_COD,        6, 6, 0, protein, no);
        put(Items.SALMON,            5, 5, 0, protein, no);
        put(Items.COOKED_SALMON,    10, 10, 0, protein, no);
        put(Items.ROTTEN_FLESH,      2, 1, 0, no, no);
        put(Items.SPIDER_EYE,        0, 1, 0, protein, no);       // protein without satiety
        put(Items.WHEAT_SEEDS,       1, 0, 0, no, no);
        put(Items.PUMPKIN_SEEDS,     1, 2, 0, no, no);
        put(Items.MELON_SEEDS,       1, 1, 0, no, no);
        put(Items.NETHER_WART,       1, 1, 0, no, no);
        put(Items.CARROT,            1, 2, 0, no, no);
        put(Items.GOLDEN_CARROT,     1, 2, 0, no, phyto);
        put(Items.POTATO,            3, 1, 0, no, no);
        put(Items.BAKED_POTATO,      6, 2, 0, no, no);
        put(Items.POISONOUS_POTATO,  2, 0, 0, no, no);
        put(Items.GOLDEN_APPLE,      2, 1, 0, no, no);
        put(Items.MUSHROOM_STEW,     2, 4, 0, no, no);
        put(Items.ENCHANTED_GOLDEN_APPLE, 2, 1, 0, no, no);
        put(Items.BEETROOT,          1, 2, 0, no, phyto);
        put(Items.BEETROOT_SOUP,     6, 6, 0, no, phyto);
        put(Items.RABBIT,            3, 3, 0, protein, no);
        put(Items.COOKED_RABBIT,     6, 6, 0, protein, no);
        put(Items.RABBIT_STEW,      10, 10, 0, protein, phyto);
        put(Items.TROPICAL_FISH,     1, 1, 0, protein, no);
        put(Items.PUFFERFISH,        1, 1, 0, protein, no); 
        put(Items.DRIED_KELP,        1, 1, 0, no, phyto);
        // Sugar 2000 is the highest value in the table, twice that of the fruit rows.
        put(Items.HONEY_BOTTLE,      3, 1, 2000, no, no);
        put(Items.GLOW_BERRIES,      1, 1, 1000, no, phyto);
        put(Items.CHORUS_FRUIT,      2, 1, 1000, no, phyto);
        put(Items.SUSPICIOUS_STEW,   2, 4, 0, no, no);

        // milk bowl, then the foods shared with the Farming module
        put(MetabolismContent.MILK_BOWL.get(), 0, 1, 0, protein, no);
        // Farming foods already carry a Nutrition, so they skip put and use each entry's id
        // directly, with the same false replace flag.
        FarmingContent.FOODS.forEach((item, nutrition) ->
            nutritionMap.add(item.getId(), nutrition, false));

        // worms
        put(EquipmentContent.WORM.get(),        0, 1, 0, no, no);
        put(EquipmentContent.COOKED_WORM.get(), 1, 1, 0, no, no);
    }

    // Flat item models for the metabolism module's items; no block models.
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            // Passes hardscrabble as the mod id, so the generated models go under that namespace.
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            MetabolismContent.ITEMS.getEntries().forEach(
                i -> items.generateFlatItem(i.get(), ModelTemplates.FLAT_ITEM));
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            return Stream.empty();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            // Reports the same entries that registerModels gives models to, so the two sets match.
            return MetabolismContent.ITEMS.getEntries().stream();
        }

        @Override
        public String getName() {
            return "Metabolism item models";
        }
    }

    // Shapeless recipes for the metabolism module.
    public static final class Recipes extends RecipeProvider {
        public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            // One water bucket, which may be any item in the water-bucket tag, plus four bowls
            // yields four water bowls; the recipe unlocks once the player holds a bowl.
            shapeless(RecipeCategory.FOOD, MetabolismContent.WATER_BOWL.get(), 4)
                .requires(Tags.Items.BUCKETS_WATER)
                .requires(Items.BOWL, 4)
                .unlockedBy("has_bowl", has(Items.BOWL))
                .save(output);
        }
    }

    @Override
    public String getName() { return "Data maps - hardscrabble nutrition"; }
}
