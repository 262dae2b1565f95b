// Stand-in for NeoForge's DataMapProvider: builds data map entries per type and writes data/<ns>/data_maps/<registry>/<name>.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public abstract class DataMapProvider implements DataProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final Map<DataMapType<?, ?>, Builder<?, ?>> builders = new LinkedHashMap<>();

    protected DataMapProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    protected abstract void gather(HolderLookup.Provider provider);

    @SuppressWarnings("unchecked")
    public <T, R> Builder<T, R> builder(DataMapType<R, T> type) {
        return (Builder<T, R>) builders.computeIfAbsent(type, k -> new Builder<>(type));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenCompose(provider -> {
            builders.clear();
            gather(provider);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            builders.forEach((type, builder) -> {
                Identifier id = type.id();
                Identifier registry = type.registryKey().identifier();
                String registryPath = registry.getNamespace().equals("minecraft") ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
                writes.add(DataProvider.saveStable(cache, builder.toJson(), output.getOutputFolder().resolve("data")
                        .resolve(id.getNamespace()).resolve("data_maps").resolve(registryPath).resolve(id.getPath() + ".json")));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() { return "Data Maps"; }

    public static class Builder<T, R> {
        private final DataMapType<R, T> type;
        private final Map<String, T> values = new LinkedHashMap<>();
        private final List<String> removals = new ArrayList<>();
        private boolean replace;

        public Builder(DataMapType<R, T> type) { this.type = type; }

        /**
         * The per-entry replace flag and conditions are dropped in this stub, so each entry is
         * written as its bare encoded value. NeoForge writes such an entry as an object that
         * carries the value together with its replace flag and its "neoforge:conditions" list.
         */
        public Builder<T, R> add(Identifier id, T value, boolean replace, ICondition... conditions) {
            values.put(id.toString(), value);
            return this;
        }

        public Builder<T, R> add(ResourceKey<R> key, T value, boolean replace, ICondition... conditions) {
            return add(key.identifier(), value, replace, conditions);
        }

        public Builder<T, R> add(Holder<R> holder, T value, boolean replace, ICondition... conditions) {
            return add(holder.unwrapKey().orElseThrow(() -> new IllegalArgumentException("Unregistered holder " + holder)).identifier(),
                    value, replace, conditions);
        }

        /**
         * Tag entries lose their replace flag and conditions in the same way, and only the
         * "#"-prefixed tag id and the value are kept.
         */
        public Builder<T, R> add(TagKey<R> tag, T value, boolean replace, ICondition... conditions) {
            values.put("#" + tag.location(), value);
            return this;
        }

        public Builder<T, R> remove(Identifier id) { removals.add(id.toString()); return this; }

        public Builder<T, R> replace(boolean replace) { this.replace = replace; return this; }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            if (replace) json.addProperty("replace", true);
            JsonObject v = new JsonObject();
            values.forEach((k, val) -> v.add(k, type.codec().encodeStart(JsonOps.INSTANCE, val).getOrThrow()));
            json.add("values", v);
            if (!removals.isEmpty()) {
                com.google.gson.JsonArray r = new com.google.gson.JsonArray();
                removals.forEach(r::add);
                json.add("remove", r);
            }
            return json;
        }
    }
}
