// Stand-in for Minecraft's RecipePropertySet: the set of items that are inputs of some recipe kind.
package net.minecraft.world.item.crafting;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipePropertySet implements Predicate<ItemStack> {
    public static final ResourceKey<RecipePropertySet> CAMPFIRE_INPUT = key("campfire_input");
    public static final ResourceKey<RecipePropertySet> FURNACE_INPUT = key("furnace_input");
    private final Set<Item> items;

    public RecipePropertySet(Set<Item> items) { this.items = items; }

    private static ResourceKey<RecipePropertySet> key(String name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set")), Identifier.withDefaultNamespace(name));
    }

    @Override public boolean test(ItemStack stack) { return items.contains(stack.getItem()); }
}
