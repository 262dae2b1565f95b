// Stand-in for Minecraft's LootPool: rolls, weighted entries, conditions and functions; rolled plainly, written to and read from loot JSON.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

public class LootPool {
    private final ContextIntProvider rolls;
    private final List<LootPoolEntryContainer> entries;
    private final List<Holder<LootItemCondition>> conditions;
    private final List<LootItemFunction> functions;

    LootPool(ContextIntProvider rolls, List<LootPoolEntryContainer> entries, List<Holder<LootItemCondition>> conditions,
            List<LootItemFunction> functions) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (Holder<LootItemCondition> c : conditions) if (!c.value().test(context)) return;
        Consumer<ItemStack> out = stack -> {
            for (LootItemFunction f : functions) stack = f.apply(stack, context);
            output.accept(stack);
        };
        // The roll count comes from the roll provider alone; Minecraft's LootPool also adds bonus
        // rolls scaled by the context's luck, which this stub has no field for.
        int n = rolls.getInt(context);
        for (int i = 0; i < n; i++) {
            List<LootPoolEntryContainer> usable = entries.stream().filter(e -> e.canRun(context)).toList();
            // Weights are summed as stored, so luck and quality never change the odds here, unlike
            // Minecraft, which weighs each entry by its quality and the context's luck.
            int total = usable.stream().mapToInt(LootPoolEntryContainer::getWeight).sum();
            if (total <= 0) continue;
            int pick = context.getRandom().nextInt(total);
            for (LootPoolEntryContainer e : usable) {
                pick -= e.getWeight();
                if (pick < 0) {
                    e.createItemStack(out, context);
                    break;
                }
            }
        }
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.add("rolls", rolls.toJson());
        JsonArray a = new JsonArray();
        entries.forEach(e -> a.add(e.toJson()));
        o.add("entries", a);
        if (!conditions.isEmpty()) {
            JsonArray c = new JsonArray();
            conditions.forEach(h -> c.add(LootItemCondition.holderJson(h)));
            o.add("conditions", c);
        }
        if (!functions.isEmpty()) {
            JsonArray f = new JsonArray();
            functions.forEach(fn -> f.add(fn.toJson()));
            o.add("functions", f);
        }
        return o;
    }

    static LootPool fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        Builder b = lootPool().setRolls(ContextIntProviders.fromJson(o.get("rolls")));
        o.getAsJsonArray("entries").forEach(e -> b.entries.add(LootPoolEntryContainer.fromJson(e)));
        if (o.has("conditions")) o.getAsJsonArray("conditions").forEach(c -> b.when(LootItemCondition.holderFromJson(c)));
        if (o.has("functions")) o.getAsJsonArray("functions").forEach(f -> b.apply(() -> LootItemFunction.fromJson(f)));
        return b.build();
    }

    public static Builder lootPool() { return new Builder(); }

    public static class Builder {
        private ContextIntProvider rolls = ContextIntProviders.exactly(1);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<Holder<LootItemCondition>> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();

        public Builder setRolls(ContextIntProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(Holder.direct(condition.build()));
            return this;
        }

        public Builder when(Holder<LootItemCondition> condition) {
            conditions.add(condition);
            return this;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootPool build() { return new LootPool(rolls, entries, conditions, functions); }
    }
}
