// Stand-in for Minecraft's RecipeProvider: recipe helpers over a recipe and an advancement bootstrap context; run() builds the recipes.
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.conditions.ICondition;

public abstract class RecipeProvider {
    protected final BootstrapContext<Recipe<?>> recipes;
    protected final BootstrapContext<Advancement> advancements;
    protected final HolderGetter<Item> items;
    protected final RecipeOutput output;
    private final Map<ResourceKey<Recipe<?>>, List<ICondition>> conditions = new LinkedHashMap<>();

    protected RecipeProvider(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
        this.recipes = recipes;
        this.advancements = advancements;
        this.items = recipes.lookup(Registries.ITEM);
        this.output = new RecipeOutput() {
            @Override
            public void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, AdvancementHolder advancement, ICondition... conditions) {
                // The advancement is dropped and never reaches the advancements context, while
                // Minecraft's recipe output saves it with the recipe.
                recipes.register(key, recipe);
                if (conditions.length > 0) RecipeProvider.this.conditions.put(key, List.of(conditions));
            }

            @Override
            public Advancement.Builder advancement() { return Advancement.Builder.advancement(); }

            @Override
            public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) { return recipes.lookup(key); }

            @Override
            public <S> Stream<Holder.Reference<S>> listContextElements(ResourceKey<? extends Registry<? extends S>> key) {
                return recipes.listContextElements(key);
            }
        };
    }

    protected abstract void buildRecipes();

    public void run() {
        conditions.clear();
        buildRecipes();
    }

    /** The load conditions the recipes were handed over with, by recipe. */
    public Map<ResourceKey<Recipe<?>>, List<ICondition>> conditions() { return conditions; }

    protected ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) { return shaped(category, result, 1); }

    protected ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(items, category, result, count);
    }

    protected ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result) { return shapeless(category, result, 1); }

    protected ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(items, category, result, count);
    }

    protected Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(item);
    }

    protected Criterion<InventoryChangeTrigger.TriggerInstance> has(TagKey<Item> tag) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(ItemPredicate.Builder.item().of(items, tag));
    }

    protected Ingredient tag(TagKey<Item> tag) { return Ingredient.of(items.getOrThrow(tag)); }

    public static String getItemName(ItemLike item) { return BuiltInRegistries.ITEM.getKey(item.asItem()).getPath(); }

    protected static String getHasName(ItemLike item) { return "has_" + getItemName(item); }

    protected static String getBlastingRecipeName(ItemLike item) { return getItemName(item) + "_from_blasting"; }

    protected void simpleCookingRecipe(String type, AbstractCookingRecipe.Factory<?> factory, int time, ItemLike input, ItemLike result, float xp) {
        new SimpleCookingRecipeBuilder(items, factory, RecipeCategory.FOOD, CookingBookCategory.FOOD, result, Ingredient.of(input), xp, time)
                .unlockedBy(getHasName(input), has(input)).save(output, getItemName(result) + "_from_" + type);
    }

    protected void nineBlockStorageRecipes(RecipeCategory unpackedCategory, ItemLike unpacked, RecipeCategory packedCategory,
            ItemLike packed, String packedName, String packedGroup, String unpackedName, String unpackedGroup) {
        shapeless(unpackedCategory, unpacked, 9).requires(packed).group(unpackedGroup)
                .unlockedBy(getHasName(packed), has(packed)).save(output, unpackedName);
        shaped(packedCategory, packed).define('#', unpacked).pattern("###").pattern("###").pattern("###").group(packedGroup)
                .unlockedBy(getHasName(unpacked), has(unpacked)).save(output, packedName);
    }
}
