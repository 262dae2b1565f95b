// Stand-in for Minecraft's context int provider: an int drawn for a loot context (a count, a roll number, a burn time).
package net.minecraft.world.level.storage.loot.providers.number.ints;

import com.google.gson.JsonElement;

import net.minecraft.world.level.storage.loot.LootContext;

public interface ContextIntProvider {
    int getInt(LootContext context);

    JsonElement toJson();
}
