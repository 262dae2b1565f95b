// Stand-in for Minecraft's single-entry loot container: a weight, a quality and item functions around one result.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class UniformContainerBase extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;

    protected UniformContainerBase(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = List.copyOf(functions);
    }

    /**
     * The stored weight is returned as is; Minecraft's single-entry container uses
     * max(floor(weight + quality × luck), 0), so quality has no effect in this stub.
     */
    @Override
    public int getWeight() { return weight; }

    protected abstract ItemStack createBase(LootContext context);

    @Override
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        ItemStack stack = createBase(context);
        if (stack == null) return;
        for (LootItemFunction f : functions) stack = f.apply(stack, context);
        if (stack.getCount() > 0) output.accept(stack);
    }

    protected JsonObject baseJson(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        if (weight != 1) o.addProperty("weight", weight);
        if (quality != 0) o.addProperty("quality", quality);
        if (!functions.isEmpty()) {
            JsonArray a = new JsonArray();
            functions.forEach(f -> a.add(f.toJson()));
            o.add("functions", a);
        }
        conditionsJson(o);
        return o;
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;
        protected int quality = 0;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T setQuality(int quality) {
            this.quality = quality;
            return getThis();
        }

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }
    }

    static final class SimpleBuilder extends Builder<SimpleBuilder> {
        private final java.util.function.Function<SimpleBuilder, LootPoolEntryContainer> factory;

        SimpleBuilder(java.util.function.Function<SimpleBuilder, LootPoolEntryContainer> factory) {
            this.factory = factory;
        }

        @Override
        protected SimpleBuilder getThis() { return this; }

        @Override
        public LootPoolEntryContainer build() { return factory.apply(this); }
    }
}
