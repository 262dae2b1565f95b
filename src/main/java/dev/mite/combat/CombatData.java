/*
 * Builds the combat data-generation output: item models, crafting recipes and item tag entries for
 * armor, chains, arrows, bows and a few vanilla items. Models and Recipes are provider subclasses
 * that the data generator drives through registerModels and buildRecipes. itemTags fills tags
 * through a function from tag key to appender, and arrowTag returns the new arrows as a list. All
 * of them read the content lists in CombatContent, Archery and MaterialItems and call get on their
 * deferred items, so those items must be registered first.
 */
package dev.mite.combat;

import dev.mite.core.Material;
import dev.mite.datagen.MiteItemTags;
import dev.mite.material.MaterialItems;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Holds the data-generation types and helpers and keeps no state of its own.
 */
public final class CombatData {

    /**
     * Private so the holder is never instantiated.
     */
    private CombatData() {}

    /** Item models for the new armor, chains, arrows, rusted weapons and bows. */
    public static final class Models extends ModelProvider {

        public Models(PackOutput output) {
            // Model files are written under the hardscrabble namespace.
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // Armor, chain and arrow items all use the plain flat template.
            CombatContent.NEW_ARMOR.forEach(i -> items.generateFlatItem(i.get(), ModelTemplates.FLAT_ITEM));
            CombatContent.NEW_CHAINS.forEach(i -> items.generateFlatItem(i.get(), ModelTemplates.FLAT_ITEM));
            Archery.NEW_ARROWS.forEach(i -> items.generateFlatItem(i.get(), ModelTemplates.FLAT_ITEM));
            // The two rusted weapons use the handheld template, so they are drawn held like tools.
            items.generateFlatItem(CombatContent.RUSTED_IRON_SWORD.get(), ModelTemplates.FLAT_HANDHELD_ITEM);
            items.generateFlatItem(CombatContent.RUSTED_IRON_DAGGER.get(), ModelTemplates.FLAT_HANDHELD_ITEM);
            // Each mod bow gets a model from the bow template and then the model set from
            // generateBow.
            for (Item bow : List.of((Archery.MiteBow) Archery.ANCIENT_METAL_BOW.get(),
                    (Archery.MiteBow) Archery.MITHRIL_BOW.get())) {
                items.createFlatItemModel(bow, ModelTemplates.BOW);
                items.generateBow(bow);
            }
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            // No blocks belong to this provider, so no block models are expected.
            return Stream.empty();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            // Lists the items this provider expects models for: the three item lists plus four
            // single items, flattened into one stream. Keep it in step with registerModels, so an
            // item given a model there is also named here.
            return Stream.of(CombatContent.NEW_ARMOR, CombatContent.NEW_CHAINS, Archery.NEW_ARROWS,
                    List.of(CombatContent.RUSTED_IRON_SWORD, CombatContent.RUSTED_IRON_DAGGER,
                            Archery.ANCIENT_METAL_BOW, Archery.MITHRIL_BOW))
                    .flatMap(Collection::stream);
        }

        @Override
        public String getName() {
            return "Combat armor models";
        }
    }

    /** Crafting recipes for armor, chains, arrows, bows and the shield. */
    public static final class Recipes extends RecipeProvider {

        public Recipes(BootstrapContext<Recipe<?>> items,
                       BootstrapContext<Advancement> advancements) {
            super(items, advancements);
        }

        @Override
        protected void buildRecipes() {
            // New armor pieces and all chain armor, except rusted iron.
            for (var armor : CombatContent.ARMORS) {
                // Every rusted iron piece is skipped, and so is every plate piece not in
                // NEW_ARMOR. Chain pieces of any other material pass, so a copper chain helmet is
                // built while a plate helmet outside NEW_ARMOR is not.
                boolean keepVanilla = armor.material() == Material.RUSTED_IRON
                        || !armor.chain() && !CombatContent.NEW_ARMOR.contains(armor.item());
                if (keepVanilla) continue;
                // Chain pieces are crafted from their material's chain item and plate pieces from
                // its ingot. CHAINS needs an entry for each chain material that reaches here.
                ItemLike ingot = armor.chain() ? CombatContent.CHAINS.get(armor.material()).get()
                        : MaterialItems.ingot(armor.material());
                // These shapes follow the vanilla armor layouts. Any type not listed, boots
                // included, falls to the two-row default.
                String[] off = switch (armor.type()) {
                    case HELMET -> new String[] {"XXX", "X X"};
                    case CHESTPLATE -> new String[] {"X X", "XXX", "XXX"};
                    case LEGGINGS -> new String[] {"XXX", "X X", "X X"};
                    default -> new String[] {"X X", "X X"};
                };

                // Iron chain armor is saved under this mod's namespace.
                var builder = shaped(RecipeCategory.COMBAT, armor.item().get())
                        .define('X', ingot).unlockedBy("has_ingot", has(ingot));
                // Rows are added in array order, top to bottom.
                for (String row : off) builder.pattern(row);
                // A plain save names the recipe after the item's own registry key. Iron chain
                // pieces instead get an explicit hardscrabble id built from the item's path.
                if (armor.chain() && armor.material() == Material.IRON) {
                    builder.save(output, "hardscrabble:" + BuiltInRegistries.ITEM
                            .getKey(armor.item().get()).getPath());
                } else {
                    builder.save(output);
                }
            }

            // Chain links from nuggets; iron is skipped.
            CombatContent.CHAINS.forEach((material, chain) -> {
                // Iron returns early, so the iron chain gets no nugget recipe.
                if (material == Material.IRON) return;
                ItemLike nugget = MaterialItems.nugget(material);
                // Four nuggets in a ring around an empty centre make one chain. The id appends
                // _from_nuggets to the chain's path, so a path copper_chain would give
                // hardscrabble:copper_chain_from_nuggets.
                shaped(RecipeCategory.MISC, chain.get())
                        .pattern(" N ").pattern("N N").pattern(" N ")
                        .define('N', nugget).unlockedBy("has_nugget", has(nugget))
                        .save(output, "hardscrabble:" + BuiltInRegistries.ITEM
                                .getKey(chain.get()).getPath() + "_from_nuggets");
            });

            // Arrows from a tip, a stick and a feather, plus a shapeless recipe turning each arrow
            // back into its tip. Ancient metal arrows get neither.
            Archery.ARROWS.forEach((material, item) -> {
                // Ancient metal returns before either recipe is built, so it gets neither the
                // crafting recipe nor the reversal.
                if (material == Material.ANCIENT_METAL) return;
                // Flint and obsidian use their own items as tips, and every other material uses
                // its nugget.
                ItemLike tip = switch (material) {
                    case FLINT -> Items.FLINT;
                    case OBSIDIAN -> MaterialItems.OBSIDIAN_SHARD.get();
                    default -> MaterialItems.nugget(material);
                };
                String tipName = BuiltInRegistries.ITEM.getKey(tip.asItem()).getPath();
                String arrowName = BuiltInRegistries.ITEM.getKey(item.get()).getPath();

                var arrow = shaped(RecipeCategory.COMBAT, item.get())
                        .pattern("N").pattern("S").pattern("F")
                        .define('N', tip).define('S', Items.STICK).define('F', Items.FEATHER)
                        .unlockedBy("has_tip", has(tip));
                // The flint arrow is saved under the fixed id hardscrabble:arrow. Rusted iron
                // skips the save but still reaches the reversal recipe below.
                if (material == Material.FLINT) {
                    arrow.save(output, "hardscrabble:arrow");
                } else if (material != Material.RUSTED_IRON) {
                    // Rusted iron arrows get no crafting recipe.
                    arrow.save(output);
                }

                // One arrow gives back one tip through a shapeless recipe. The id joins the two
                // paths, so tip path flint and arrow path arrow would give
                // hardscrabble:flint_from_arrow.
                shapeless(RecipeCategory.MISC, tip)
                        .requires(item.get())
                        .unlockedBy("has_arrow", has(item.get()))
                        .save(output, "hardscrabble:" + tipName + "_from_" + arrowName);
            });

            // Vanilla bow strung with sinew.
            var sinew = MaterialItems.SINEW.get();
            // Uses the vanilla bow shape with sinew in place of string. Because the output is a
            // vanilla item, the recipe is saved under an explicit hardscrabble id.
            shaped(RecipeCategory.COMBAT, Items.BOW)
                    .pattern(" /S").pattern("/ S").pattern(" /S")
                    .define('/', Items.STICK).define('S', sinew)
                    .unlockedBy("has_sinew", has(sinew))
                    .save(output, "hardscrabble:bow_from_sinew");

            // Each mod bow puts its ingot in the two left corners of the bow shape. Its string
            // column accepts either string or sinew, and the ingot comes from the bow's own
            // material field.
            for (var bow : List.of((Archery.MiteBow) Archery.ANCIENT_METAL_BOW.get(),
                    (Archery.MiteBow) Archery.MITHRIL_BOW.get())) {
                ItemLike material = MaterialItems.ingot(bow.material);
                shaped(RecipeCategory.COMBAT, bow)
                        .pattern("I/S").pattern("/ S").pattern("I/S")
                        .define('I', material).define('/', Items.STICK)
                        .define('S', Ingredient.of(Items.STRING, sinew))
                        .unlockedBy("has_ingot", has(material))
                        .save(output);
            }

            // Shield from planks, iron nuggets and an iron ingot.
            shaped(RecipeCategory.COMBAT, Items.SHIELD)
                    .pattern("PNP").pattern("NIN").pattern("PNP")
                    .define('P', ItemTags.PLANKS).define('N', Items.IRON_NUGGET).define('I', Items.IRON_INGOT)
                    .unlockedBy("has_iron_ingot", has(Items.IRON_INGOT))
                    .save(output, "hardscrabble:shield");
        }
    }

    /** Mite's own item tags: slot membership for armor, enchantability for the bow. */
    public static void itemTags(Function<TagKey<Item>, TagAppender<Item>> tag) {
        // Only armor in NEW_ARMOR gets a slot tag here. Any type not matched, boots included, goes
        // to the foot armor tag.
        for (var armor : CombatContent.ARMORS) {
            if (!CombatContent.NEW_ARMOR.contains(armor.item())) continue;
            TagKey<Item> slot = switch (armor.type()) {
                case HELMET -> ItemTags.HEAD_ARMOR;
                case CHESTPLATE -> ItemTags.CHEST_ARMOR;
                case LEGGINGS -> ItemTags.LEG_ARMOR;
                default -> ItemTags.FOOT_ARMOR;
            };
            // The entry added is the item key that MiteItemTags.itemKey gives for the resolved
            // item, added to the appender that the function returns for the slot tag.
            tag.apply(slot).add(MiteItemTags.itemKey(armor.item().get()));
        }
        // New bows join the bow enchantment, durability enchantment and bow tool tags.
        for (Item bow : List.of((Archery.MiteBow) Archery.ANCIENT_METAL_BOW.get(),
                (Archery.MiteBow) Archery.MITHRIL_BOW.get())) {
            // Each mod bow is added to three tags, one after another, through the appender the
            // function returns for each key.
            tag.apply(ItemTags.BOW_ENCHANTABLE).add(MiteItemTags.itemKey(bow));
            tag.apply(ItemTags.DURABILITY_ENCHANTABLE).add(MiteItemTags.itemKey(bow));
            tag.apply(Tags.Items.TOOLS_BOW).add(MiteItemTags.itemKey(bow));
        }
        // The POST_DRAGON tag also takes two vanilla items, each added through its own apply call.
        tag.apply(CombatContent.POST_DRAGON).add(MiteItemTags.itemKey(Items.HEAVY_CORE));
        tag.apply(CombatContent.POST_DRAGON).add(MiteItemTags.itemKey(Items.DRIED_GHAST));
    }

    /** All new arrow items. */
    public static List<Item> arrowTag() {
        // Resolves each deferred arrow with get, in list order, into an unmodifiable list.
        return Archery.NEW_ARROWS.stream().<Item>map(DeferredItem::get).toList();
    }

}
