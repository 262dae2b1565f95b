// Stand-in for NeoForge's SoundDefinitionsProvider: collects sound definitions and writes assets/<modid>/sounds.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

public abstract class SoundDefinitionsProvider implements DataProvider {
    private final PackOutput output;
    private final String modId;
    private final Map<String, SoundDefinition> sounds = new LinkedHashMap<>();

    protected SoundDefinitionsProvider(PackOutput output, String modId) {
        this.output = output;
        this.modId = modId;
    }

    public abstract void registerSounds();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        sounds.clear();
        registerSounds();
        if (sounds.isEmpty()) return CompletableFuture.completedFuture(null);
        JsonObject json = new JsonObject();
        sounds.forEach((name, def) -> json.add(name, def.toJson()));
        return DataProvider.saveStable(cache, json, output.getOutputFolder().resolve("assets").resolve(modId).resolve("sounds.json"));
    }

    @Override
    public String getName() { return "Sound Definitions"; }

    protected static SoundDefinition definition() { return SoundDefinition.definition(); }

    protected static SoundDefinition.Sound sound(Identifier name, SoundDefinition.SoundType type) { return SoundDefinition.Sound.sound(name, type); }

    protected static SoundDefinition.Sound sound(Identifier name) { return sound(name, SoundDefinition.SoundType.SOUND); }

    protected void add(DeferredHolder<SoundEvent, ? extends SoundEvent> soundEvent, SoundDefinition definition) {
        add(soundEvent.getId().getPath(), definition);
    }

    protected void add(String soundEvent, SoundDefinition definition) {
        if (sounds.put(soundEvent, definition) != null) throw new IllegalStateException("Sound event " + soundEvent + " already exists");
    }
}
