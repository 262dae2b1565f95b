// Stand-in for Minecraft's RecipeOutput: where recipe builders hand finished recipes, their advancements and their load conditions.
package net.minecraft.data.recipes;

import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.conditions.ICondition;

public interface RecipeOutput {
    void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, AdvancementHolder advancement, ICondition... conditions);

    Advancement.Builder advancement();

    <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key);

    <S> Stream<Holder.Reference<S>> listContextElements(ResourceKey<? extends Registry<? extends S>> key);

    default RecipeOutput withConditions(ICondition... extra) {
        RecipeOutput self = this;
        return new RecipeOutput() {
            @Override
            public void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, AdvancementHolder advancement, ICondition... conditions) {
                ICondition[] all = java.util.Arrays.copyOf(extra, extra.length + conditions.length);
                System.arraycopy(conditions, 0, all, extra.length, conditions.length);
                self.accept(key, recipe, advancement, all);
            }

            @Override
            public Advancement.Builder advancement() { return self.advancement(); }

            @Override
            public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) { return self.lookup(key); }

            @Override
            public <S> Stream<Holder.Reference<S>> listContextElements(ResourceKey<? extends Registry<? extends S>> key) {
                return self.listContextElements(key);
            }
        };
    }
}
