// Stand-in for Minecraft's LootPoolEntryContainer: one weighted entry of a loot pool with its conditions, read back from loot JSON.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    protected final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    public boolean canRun(LootContext context) { return conditions.stream().allMatch(c -> c.test(context)); }

    public abstract int getWeight();

    public abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    public abstract JsonObject toJson();

    protected void conditionsJson(JsonObject o) {
        if (conditions.isEmpty()) return;
        JsonArray a = new JsonArray();
        conditions.forEach(c -> a.add(c.toJson()));
        o.add("conditions", a);
    }

    /** An entry from the loot JSON that its builders write. */
    public static LootPoolEntryContainer fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        String type = o.get("type").getAsString();
        UniformContainerBase.Builder<?> b = switch (type) {
            case "minecraft:item" -> LootItem.lootTableItem(BuiltInRegistries.ITEM.getValue(Identifier.parse(o.get("name").getAsString())));
            case "minecraft:empty" -> EmptyLootItem.emptyItem();
            // Only item and empty entries are read; Minecraft's entry codec also reads tag,
            // loot-table, dynamic, alternatives, group and sequence entries.
            default -> throw new IllegalArgumentException("unknown loot entry " + type);
        };
        if (o.has("weight")) b.setWeight(o.get("weight").getAsInt());
        if (o.has("quality")) b.setQuality(o.get("quality").getAsInt());
        if (o.has("functions")) o.getAsJsonArray("functions").forEach(f -> b.apply(() -> LootItemFunction.fromJson(f)));
        if (o.has("conditions")) o.getAsJsonArray("conditions").forEach(c -> b.when(() -> LootItemCondition.fromJson(c)));
        return b.build();
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected final List<LootItemCondition> conditions = new ArrayList<>();

        protected abstract T getThis();

        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        public abstract LootPoolEntryContainer build();
    }
}
