// Stand-in for Minecraft's Ingredient: a set of items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final HolderSet<Item> values;

    /**
     * Accepts an empty set, while Minecraft rejects empty ingredients with an exception.
     */
    protected Ingredient(HolderSet<Item> values) { this.values = values; }

    public static Ingredient of(ItemLike... items) {
        List<Holder<Item>> list = new ArrayList<>();
        for (ItemLike i : items) list.add(BuiltInRegistries.ITEM.wrapAsHolder(i.asItem()));
        return new Ingredient(HolderSet.direct(list));
    }

    public static Ingredient of(HolderSet<Item> set) { return new Ingredient(set); }

    public HolderSet<Item> getValues() { return values; }

    public List<Holder<Item>> items() { List<Holder<Item>> l = new ArrayList<>(); values.forEach(l::add); return l; }

    @Override
    public boolean test(ItemStack stack) {
        for (Holder<Item> h : values) if (stack.is(h.value())) return true;
        return false;
    }

    public boolean isEmpty() { return items().isEmpty(); }
}
