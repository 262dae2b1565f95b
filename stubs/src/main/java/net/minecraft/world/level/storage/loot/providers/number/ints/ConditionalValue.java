// Stand-in for Minecraft's ConditionalValue: one int provider when a predicate holds, another when it does not.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record ConditionalValue(Holder<LootItemCondition> condition, Holder<ContextIntProvider> ifTrue,
        Holder<ContextIntProvider> ifFalse) implements ContextIntProvider {
    @Override
    public int getInt(LootContext context) {
        return (condition.value().test(context) ? ifTrue : ifFalse).value().getInt(context);
    }

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "minecraft:conditional");
        o.add("condition", LootItemCondition.holderJson(condition));
        o.add("if_true", ContextIntProviders.holderJson(ifTrue));
        o.add("if_false", ContextIntProviders.holderJson(ifFalse));
        return o;
    }
}
