// Stand-in for Minecraft's LootItemFunction: changes a rolled stack; built through a builder.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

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

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
