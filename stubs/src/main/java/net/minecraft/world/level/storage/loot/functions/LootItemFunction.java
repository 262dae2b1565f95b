// Stand-in for Minecraft's LootItemFunction: changes a rolled stack; built through a builder, written to and read from loot JSON.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

public interface LootItemFunction {
    ItemStack apply(ItemStack stack, LootContext context);

    JsonObject toJson();

    static LootItemFunction of(String type, java.util.function.BiFunction<ItemStack, LootContext, ItemStack> apply,
            java.util.function.Consumer<JsonObject> fields) {
        return new LootItemFunction() {
            @Override public ItemStack apply(ItemStack stack, LootContext context) { return apply.apply(stack, context); }

            @Override public JsonObject toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("function", type);
                fields.accept(o);
                return o;
            }
        };
    }

    /** A function from the loot JSON that its builders write; one the stand-in does not apply keeps its JSON. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static LootItemFunction fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        String type = o.get("function").getAsString();
        if (type.equals("minecraft:set_count")) return SetItemCountFunction.setCount(ContextIntProviders.fromJson(o.get("count"))).build();
        if (type.equals("minecraft:set_components")) {
            // Only the first listed component is read; Minecraft's set_components applies every
            // component in the object.
            var component = o.getAsJsonObject("components").entrySet().iterator().next();
            DataComponentType t = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(component.getKey()));
            return SetComponentsFunction.setComponent(t, t.codec() != null ? t.codec().parse(JsonOps.INSTANCE, component.getValue()).getOrThrow()
                    : net.neoforged.fml.loading.PlainForm.readValue(component.getValue())).build();
        }
        // Other types keep their JSON but return the stack unchanged, unlike Minecraft, which
        // applies each type.
        return of(type, (stack, context) -> stack, out -> o.entrySet().stream().filter(e -> !e.getKey().equals("function"))
                .forEach(e -> out.add(e.getKey(), e.getValue())));
    }

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
