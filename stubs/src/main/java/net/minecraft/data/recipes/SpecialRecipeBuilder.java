// Stand-in for Minecraft's SpecialRecipeBuilder: a recipe made in code, handed to a RecipeOutput under an id.
package net.minecraft.data.recipes;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

public class SpecialRecipeBuilder {
    private final Supplier<? extends Recipe<?>> factory;

    SpecialRecipeBuilder(Supplier<? extends Recipe<?>> factory) {
        this.factory = factory;
    }

    public static SpecialRecipeBuilder special(Supplier<? extends Recipe<?>> factory) { return new SpecialRecipeBuilder(factory); }

    public void save(RecipeOutput output, String id) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.parse(id));
        output.accept(key, factory.get(), null);
    }
}
