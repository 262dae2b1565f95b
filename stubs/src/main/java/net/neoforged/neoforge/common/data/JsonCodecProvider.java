// Stand-in for NeoForge's JsonCodecProvider: encodes values (optionally with conditions) with a codec to data/<ns>/<directory>/<path>.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.conditions.WithConditions;

public abstract class JsonCodecProvider<T> implements DataProvider {
    protected final PackOutput output;
    protected final PackOutput.Target target;
    protected final String directory;
    protected final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final String modid;
    protected final Codec<T> codec;
    protected final Map<Identifier, WithConditions<T>> conditions = new LinkedHashMap<>();

    public JsonCodecProvider(PackOutput output, PackOutput.Target target, String directory, Codec<T> codec,
            CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.target = target;
        this.directory = directory;
        this.codec = codec;
        this.lookupProvider = lookupProvider;
        this.modid = modId;
    }

    protected abstract void gather();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenCompose(provider -> {
            conditions.clear();
            gather();
            String root = target == PackOutput.Target.RESOURCE_PACK ? "assets" : "data";
            List<CompletableFuture<?>> writes = new ArrayList<>();
            conditions.forEach((id, with) -> {
                JsonElement body = codec.encodeStart(JsonOps.INSTANCE, with.carrier()).getOrThrow();
                JsonObject json = body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
                if (!with.conditions().isEmpty()) {
                    JsonArray array = new JsonArray();
                    for (ICondition c : with.conditions()) array.add(ICondition.toJson(c));
                    JsonObject withConditions = new JsonObject();
                    withConditions.add("neoforge:conditions", array);
                    json.entrySet().forEach(e -> withConditions.add(e.getKey(), e.getValue()));
                    json = withConditions;
                }
                writes.add(DataProvider.saveStable(cache, body.isJsonObject() || !with.conditions().isEmpty() ? json : body,
                        output.getOutputFolder().resolve(root).resolve(id.getNamespace()).resolve(directory).resolve(id.getPath() + ".json")));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    public void unconditional(Identifier id, T value) { process(id, new WithConditions<>(List.of(), value)); }

    public void conditionally(Identifier id, Consumer<WithConditions.Builder<T>> configurator) {
        WithConditions.Builder<T> builder = new WithConditions.Builder<>();
        configurator.accept(builder);
        process(id, builder.build());
    }

    private void process(Identifier id, WithConditions<T> with) {
        if (conditions.put(id, with) != null) throw new IllegalStateException("Duplicate entry " + id);
    }

    @Override
    public String getName() { return "generic_json_codec_provider/" + directory; }
}
