// Stand-in for Minecraft's SetComponentsFunction: sets one data component on the stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.loading.PlainForm;

public final class SetComponentsFunction {
    private SetComponentsFunction() {}

    /**
     * Sets exactly one component; Minecraft's function applies a whole component patch, which can
     * also remove components.
     */
    public static <T> LootItemFunction.Builder setComponent(DataComponentType<T> type, T value) {
        return () -> LootItemFunction.of("minecraft:set_components", (stack, context) -> {
            stack.set(type, value);
            return stack;
        }, o -> {
            JsonObject components = new JsonObject();
            components.add(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)), type.codec() != null
                    ? type.codec().encodeStart(JsonOps.INSTANCE, value).getOrThrow() : PlainForm.writeValue(value));
            o.add("components", components);
        });
    }
}
