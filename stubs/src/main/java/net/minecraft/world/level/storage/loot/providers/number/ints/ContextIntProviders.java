// Stand-in for Minecraft's ContextIntProviders: constant, uniform and divided int providers and the vanilla provider keys; read back from loot JSON.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class ContextIntProviders {
    private ContextIntProviders() {}

    public static final ResourceKey<ContextIntProvider> COOKING_FAST_BURN_TIME_REDUCTION_FACTOR = key("cooking/fast_burn_time_reduction_factor");
    public static final ResourceKey<ContextIntProvider> COOKING_NORMAL_BURN_TIME_REDUCTION_FACTOR = key("cooking/normal_burn_time_reduction_factor");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_BAMBOO = key("cooking/time_bamboo");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_BOATS = key("cooking/time_boats");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_DRIED_KELP_BLOCK = key("cooking/time_dried_kelp_block");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_DRY_PLANTS = key("cooking/time_dry_plants");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_HANGING_SIGNS = key("cooking/time_hanging_signs");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_LAVA_BUCKET = key("cooking/time_lava_bucket");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_WOOD_BLOCKS = key("cooking/time_wood_blocks");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_WOOD_ITEMS_SMALL = key("cooking/time_wood_items_small");
    public static final ResourceKey<ContextIntProvider> COOKING_TIME_WOOD_SLABS = key("cooking/time_wood_slabs");

    private static ResourceKey<ContextIntProvider> key(String path) {
        return ResourceKey.create(Registries.CONTEXT_INT_PROVIDER, Identifier.withDefaultNamespace(path));
    }

    public static ContextIntProvider exactly(int value) {
        return new ContextIntProvider() {
            @Override public int getInt(LootContext context) { return value; }

            @Override public JsonElement toJson() { return new JsonPrimitive(value); }
        };
    }

    public static ContextIntProvider between(int min, int max) {
        return new ContextIntProvider() {
            @Override public int getInt(LootContext context) { return max <= min ? min : min + context.getRandom().nextInt(max - min + 1); }

            @Override public JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("type", "minecraft:uniform");
                o.addProperty("min", min);
                o.addProperty("max", max);
                return o;
            }
        };
    }

    public static Holder<ContextIntProvider> div(ContextIntProvider dividend, Holder<ContextIntProvider> divisor) {
        return Holder.direct(new ContextIntProvider() {
            @Override public int getInt(LootContext context) {
                int d = divisor.value().getInt(context);
                return d == 0 ? 0 : dividend.getInt(context) / d;
            }

            @Override public JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("type", "minecraft:div");
                o.add("dividend", dividend.toJson());
                o.add("divisor", holderJson(divisor));
                return o;
            }
        });
    }

    /** A provider from the loot JSON that {@code toJson} writes. */
    public static ContextIntProvider fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return exactly(json.getAsInt());
        JsonObject o = json.getAsJsonObject();
        String type = o.get("type").getAsString();
        return switch (type) {
            case "minecraft:uniform" -> between(o.get("min").getAsInt(), o.get("max").getAsInt());
            case "minecraft:div" -> div(fromJson(o.get("dividend")), holderFromJson(o.get("divisor"))).value();
            case "minecraft:conditional" -> new ConditionalValue(LootItemCondition.holderFromJson(o.get("condition")),
                    holderFromJson(o.get("if_true")), holderFromJson(o.get("if_false")));
            default -> throw new IllegalArgumentException("unknown int provider " + type);
        };
    }

    /** A provider as {@link #holderJson} writes it: the id of a registered provider, or the provider itself. */
    static Holder<ContextIntProvider> holderFromJson(JsonElement json) {
        if (!json.isJsonPrimitive() || json.getAsJsonPrimitive().isNumber()) return Holder.direct(fromJson(json));
        ResourceKey<ContextIntProvider> key = ResourceKey.create(Registries.CONTEXT_INT_PROVIDER, Identifier.parse(json.getAsString()));
        return BuiltInRegistries.registry(Registries.CONTEXT_INT_PROVIDER).get(key).<Holder<ContextIntProvider>>map(h -> h)
                .orElseGet(() -> new Holder.Reference<>(key, null) {});
    }

    static JsonElement holderJson(Holder<ContextIntProvider> holder) {
        return holder.unwrapKey().<JsonElement>map(k -> new JsonPrimitive(k.identifier().toString())).orElseGet(() -> holder.value().toJson());
    }
}
