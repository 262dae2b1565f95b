// Stand-in helper shared by the recipe builders: result, group, unlock criteria and saving to a RecipeOutput.
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

abstract class RecipeBuilderBase<B extends RecipeBuilderBase<B>> {
    protected final HolderGetter<Item> items;
    protected final RecipeCategory category;
    protected final Item result;
    protected final int count;
    protected String group;
    protected final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    RecipeBuilderBase(HolderGetter<Item> items, RecipeCategory category, ItemLike result, int count) {
        this.items = items;
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    abstract B self();

    abstract Recipe<?> build();

    public B unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return self();
    }

    public B group(String group) {
        this.group = group;
        return self();
    }

    String groupOrEmpty() { return group == null ? "" : group; }

    CraftingBookCategory craftingCategory() {
        return switch (category) {
            case BUILDING_BLOCKS -> CraftingBookCategory.BUILDING;
            case TOOLS, COMBAT -> CraftingBookCategory.EQUIPMENT;
            case REDSTONE -> CraftingBookCategory.REDSTONE;
            default -> CraftingBookCategory.MISC;
        };
    }

    static String id(ItemLike item) { return String.valueOf(BuiltInRegistries.ITEM.getKey(item.asItem())); }

    Ingredient part(TagKey<Item> tag) { return Ingredient.of(items.getOrThrow(tag)); }

    public void save(RecipeOutput output) { save(output, id(result)); }

    public void save(RecipeOutput output, String id) {
        Identifier name = Identifier.parse(id);
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, name);
        Advancement.Builder advancement = output.advancement();
        // Only the caller's criteria are added, and empty criteria are accepted; Minecraft's
        // builders throw when no criterion is given and add a recipe-unlocked criterion, a recipe
        // reward and OR requirements.
        criteria.forEach(advancement::addCriterion);
        AdvancementHolder holder = advancement.build(Identifier.fromNamespaceAndPath(name.getNamespace(),
                "recipes/" + category.getFolderName() + "/" + name.getPath()));
        output.accept(key, build(), holder);
    }
}
