// Stand-in for Minecraft's ContextFloatProviders: a uniform float provider and the vanilla provider keys.
package net.minecraft.world.level.storage.loot.providers.number.floats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootContext;

public final class ContextFloatProviders {
    private ContextFloatProviders() {}

    private static final ResourceKey<Registry<ContextFloatProvider>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("context_float_provider"));

    public static final ResourceKey<ContextFloatProvider> COOKING_DEFAULT_SPEED_MULTIPLIER =
            ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("cooking/default_speed_multiplier"));

    public static ContextFloatProvider between(float min, float max) {
        return new ContextFloatProvider() {
            @Override public float getFloat(LootContext context) { return min + context.getRandom().nextFloat() * (max - min); }

            @Override public JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("type", "minecraft:uniform");
                o.addProperty("min", min);
                o.addProperty("max", max);
                return o;
            }
        };
    }
}
