// Stand-in for Minecraft's LootItemCondition: a test on a loot context, with a builder and a holder codec.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition {
    boolean test(LootContext context);

    default JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("condition", getClass().getSimpleName());
        return o;
    }

    Codec<Holder<LootItemCondition>> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Holder<LootItemCondition> input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, holderJson(input)));
        }

        @Override
        public <T> DataResult<Pair<Holder<LootItemCondition>, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Loot conditions are not decoded by the stand-in");
        }
    };

    static JsonElement holderJson(Holder<LootItemCondition> holder) {
        return holder.unwrapKey().<JsonElement>map(k -> new JsonPrimitive(k.identifier().toString())).orElseGet(() -> holder.value().toJson());
    }

    static LootItemCondition of(String type, java.util.function.Predicate<LootContext> test) {
        return new LootItemCondition() {
            @Override public boolean test(LootContext context) { return test.test(context); }

            @Override public JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("condition", type);
                return o;
            }
        };
    }

    @FunctionalInterface
    interface Builder {
        LootItemCondition build();

        default Builder invert() { return InvertedLootItemCondition.invert(this); }
    }
}
