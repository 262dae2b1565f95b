// Stand-in for NeoForge's GlobalLootModifierProvider: encodes named loot modifiers to data/<modid>/loot_modifiers and lists them in global_loot_modifiers.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public abstract class GlobalLootModifierProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registriesLookup;
    private final String modid;
    private final Map<String, IGlobalLootModifier> toSerialize = new LinkedHashMap<>();

    public GlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        this.output = output;
        this.registriesLookup = registries;
        this.modid = modid;
    }

    protected abstract void start();

    @SuppressWarnings("unchecked")
    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registriesLookup.thenCompose(registries -> {
            toSerialize.clear();
            start();
            List<CompletableFuture<?>> writes = new ArrayList<>();
            JsonArray entries = new JsonArray();
            toSerialize.forEach((name, modifier) -> {
                entries.add(modid + ":" + name);
                JsonElement json = ((MapCodec<IGlobalLootModifier>) modifier.codec()).codec().encodeStart(JsonOps.INSTANCE, modifier).getOrThrow();
                writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder().resolve("data").resolve(modid)
                        .resolve("loot_modifiers").resolve(name + ".json")));
            });
            JsonObject list = new JsonObject();
            list.addProperty("replace", false);
            list.add("entries", entries);
            writes.add(DataProvider.saveStable(cache, list, output.getOutputFolder().resolve("data").resolve("neoforge")
                    .resolve("loot_modifiers").resolve("global_loot_modifiers.json")));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    public <T extends IGlobalLootModifier> void add(String modifier, T instance, ICondition... conditions) {
        toSerialize.put(modifier, instance);
    }

    @Override
    public String getName() { return "Global Loot Modifiers : " + modid; }
}
