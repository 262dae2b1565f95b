// Stand-in for NeoForge's DataComponentIngredient: matches stacks of given items carrying given component values.
package net.neoforged.neoforge.common.crafting;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public final class DataComponentIngredient {
    private DataComponentIngredient() {}

    /**
     * Ignores the component, unlike NeoForge.
     */
    public static <T> Ingredient of(boolean strict, DataComponentType<? super T> type, T value, ItemLike... items) {
        return Ingredient.of(items);
    }
}
