// Stand-in for Minecraft's context float provider: a float drawn for a loot context.
package net.minecraft.world.level.storage.loot.providers.number.floats;

import com.google.gson.JsonElement;

import net.minecraft.world.level.storage.loot.LootContext;

public interface ContextFloatProvider {
    float getFloat(LootContext context);

    JsonElement toJson();
}
