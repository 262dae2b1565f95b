// Stand-in for NeoForge's LanguageProvider: collects translation keys and writes assets/<modid>/lang/<locale>.json for real.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        data.clear();
        addTranslations();
        if (data.isEmpty()) return CompletableFuture.completedFuture(null);
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        return DataProvider.saveStable(cache, json,
                output.getOutputFolder().resolve("assets").resolve(modid).resolve("lang").resolve(locale + ".json"));
    }

    @Override
    public String getName() { return "Languages: " + locale + " for mod: " + modid; }

    /**
     * Only raw string keys are taken here, unlike NeoForge's class, which also has overloads for
     * blocks, items, effects and entity types that derive the key.
     */
    public void add(String key, String value) {
        if (data.put(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }
}
