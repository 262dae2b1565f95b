// Stand-in for Minecraft's InvertedLootItemCondition: passes when the wrapped condition fails.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.loot.LootContext;

public record InvertedLootItemCondition(Holder<LootItemCondition> term) implements LootItemCondition {
    @Override
    public boolean test(LootContext context) { return !term.value().test(context); }

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("condition", "minecraft:inverted");
        o.add("term", LootItemCondition.holderJson(term));
        return o;
    }

    public static LootItemCondition.Builder invert(LootItemCondition.Builder term) {
        return () -> new InvertedLootItemCondition(Holder.direct(term.build()));
    }

    public static LootItemCondition.Builder invert(Holder<LootItemCondition> term) {
        return () -> new InvertedLootItemCondition(term);
    }
}
