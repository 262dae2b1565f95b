// Stand-in for Minecraft's LootItemCondition: a test on a loot context, with a builder, its loot JSON and a holder codec.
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
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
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
            try {
                return DataResult.success(Pair.of(holderFromJson(ops.convertTo(JsonOps.INSTANCE, input)), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a loot condition: " + e.getMessage());
            }
        }
    };

    /** A condition as {@link #holderJson} writes it: the id of a registered predicate, or the condition itself. */
    static Holder<LootItemCondition> holderFromJson(JsonElement json) {
        if (!json.isJsonPrimitive()) return Holder.direct(fromJson(json));
        ResourceKey<LootItemCondition> key = ResourceKey.create(Registries.PREDICATE, Identifier.parse(json.getAsString()));
        return BuiltInRegistries.registry(Registries.PREDICATE).get(key).<Holder<LootItemCondition>>map(h -> h)
                .orElseGet(() -> Holder.direct(absent(key)));
    }

    /** A registered predicate the stand-in holds no data for: it never holds, and is written as its id. */
    static LootItemCondition absent(ResourceKey<LootItemCondition> key) {
        return new LootItemCondition() {
            @Override public boolean test(LootContext context) { return false; }

            @Override public JsonElement toJson() { return new JsonPrimitive(key.identifier().toString()); }
        };
    }

    /** A condition from the loot JSON that its builders write (a predicate's id names a registered one). */
    static LootItemCondition fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return holderFromJson(json).value();
        JsonObject o = json.getAsJsonObject();
        String type = o.get("condition").getAsString();
        return switch (type) {
            case "minecraft:random_chance" -> LootItemRandomChanceCondition.randomChance(o.get("chance").getAsFloat()).build();
            case "minecraft:killed_by_player" -> LootItemKilledByPlayerCondition.killedByPlayer().build();
            case "minecraft:survives_explosion" -> ExplosionCondition.survivesExplosion().build();
            case "minecraft:inverted" -> new InvertedLootItemCondition(holderFromJson(o.get("term")));
            case "minecraft:any_of" -> new AnyOfCondition(o.getAsJsonArray("terms").asList().stream().map(LootItemCondition::fromJson).toList());
            // Read back as a match on the block alone, with null blocks and properties, since this
            // stub's MatchBlock checks no state properties.
            case "minecraft:block_state_property" -> MatchBlock.blockMatches(null,
                    BuiltInRegistries.BLOCK.getValue(Identifier.parse(o.get("block").getAsString())), null).build();
            // Read back with a null predicate, so the entity condition passes in every context,
            // where Minecraft's tests the entity.
            case "minecraft:entity_properties" -> LootItemEntityPropertyCondition.hasProperties(LootContext.EntityTarget.THIS,
                    (net.minecraft.advancements.predicates.entity.EntityPredicate) null).build();
            // Likewise read back without a predicate, so it passes in every context, where
            // Minecraft's tests the damage source.
            case "minecraft:damage_source_properties" -> DamageSourceCondition.hasDamageSource(null).build();
            case "neoforge:loot_table_id" -> net.neoforged.neoforge.common.loot.LootTableIdCondition
                    .builder(Identifier.parse(o.get("loot_table_id").getAsString())).build();
            default -> throw new IllegalArgumentException("unknown loot condition " + type);
        };
    }

    static JsonElement holderJson(Holder<LootItemCondition> holder) {
        return holder.unwrapKey().<JsonElement>map(k -> new JsonPrimitive(k.identifier().toString())).orElseGet(() -> holder.value().toJson());
    }

    static LootItemCondition of(String type, java.util.function.Predicate<LootContext> test) {
        return of(type, test, o -> {});
    }

    static LootItemCondition of(String type, java.util.function.Predicate<LootContext> test, java.util.function.Consumer<JsonObject> fields) {
        return new LootItemCondition() {
            @Override public boolean test(LootContext context) { return test.test(context); }

            @Override public JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("condition", type);
                fields.accept(o);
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
