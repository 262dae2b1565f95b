// Stand-in for NeoForge's GlobalLootModifierProvider: encodes named loot modifiers (with their codec's id as type) to data/<modid>/loot_modifiers and adds them to the list in global_loot_modifiers.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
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
import net.neoforged.neoforge.registries.NeoForgeRegistries;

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
            // Several providers of a pack share the one list: each adds its entries to what is there.
            Path listFile = output.getOutputFolder().resolve("data").resolve("neoforge").resolve("loot_modifiers").resolve("global_loot_modifiers.json");
            JsonArray entries = new JsonArray();
            try {
                if (Files.isRegularFile(listFile)) entries = JsonParser.parseString(Files.readString(listFile)).getAsJsonObject().getAsJsonArray("entries");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (Map.Entry<String, IGlobalLootModifier> e : toSerialize.entrySet()) {
                IGlobalLootModifier modifier = e.getValue();
                if (!entries.contains(new JsonPrimitive(modid + ":" + e.getKey()))) entries.add(modid + ":" + e.getKey());
                JsonObject json = new JsonObject();
                json.addProperty("type", String.valueOf(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKey(modifier.codec())));
                ((MapCodec<IGlobalLootModifier>) modifier.codec()).codec().encodeStart(JsonOps.INSTANCE, modifier).getOrThrow()
                        .getAsJsonObject().entrySet().forEach(f -> json.add(f.getKey(), f.getValue()));
                writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder().resolve("data").resolve(modid)
                        .resolve("loot_modifiers").resolve(e.getKey() + ".json")));
            }
            JsonObject list = new JsonObject();
            list.addProperty("replace", false);
            list.add("entries", entries);
            writes.add(DataProvider.saveStable(cache, list, listFile));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    /**
     * The conditions are ignored in this stub, so no modifier file written by run carries them.
     * NeoForge keeps them with the modifier and writes them into that modifier's file as a
     * "neoforge:conditions" list.
     */
    public <T extends IGlobalLootModifier> void add(String modifier, T instance, ICondition... conditions) {
        toSerialize.put(modifier, instance);
    }

    @Override
    public String getName() { return "Global Loot Modifiers : " + modid; }
}
