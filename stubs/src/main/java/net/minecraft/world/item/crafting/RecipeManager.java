// Stand-in for Minecraft's RecipeManager: the loaded recipes by key, the first that matches an input, and the input sets built from them.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public void add(RecipeHolder<?> holder) { recipes.put(holder.id(), holder); }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes.get(key)); }

    public Collection<RecipeHolder<?>> getRecipes() { return Collections.unmodifiableCollection(recipes.values()); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // Empty input is still tried here, unlike Minecraft, which returns empty for it.
        for (RecipeHolder<?> h : recipes.values()) {
            if (h.value().getType() == type && ((Recipe<I>) h.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        }
        return Optional.empty();
    }

    /** The items that some loaded recipe of the kind the set is named for takes as input. */
    @Override public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        RecipeType<?> type = key == RecipePropertySet.CAMPFIRE_INPUT ? RecipeType.CAMPFIRE_COOKING : key == RecipePropertySet.FURNACE_INPUT ? RecipeType.SMELTING : null;
        Set<Item> items = new HashSet<>();
        for (RecipeHolder<?> h : recipes.values()) {
            if (h.value().getType() == type) h.value().placementInfo().ingredients().forEach(i -> i.items().forEach(item -> items.add(item.value())));
        }
        return new RecipePropertySet(items);
    }
}
