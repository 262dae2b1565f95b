// Stand-in for Minecraft's AnyOfCondition: passes when any of its conditions passes.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.LootContext;

public record AnyOfCondition(List<LootItemCondition> terms) implements LootItemCondition {
    @Override
    public boolean test(LootContext context) { return terms.stream().anyMatch(t -> t.test(context)); }

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("condition", "minecraft:any_of");
        JsonArray a = new JsonArray();
        terms.forEach(t -> a.add(t.toJson()));
        o.add("terms", a);
        return o;
    }

    public static LootItemCondition.Builder anyOf(LootItemCondition.Builder... terms) {
        return () -> new AnyOfCondition(java.util.Arrays.stream(terms).map(LootItemCondition.Builder::build).toList());
    }
}
