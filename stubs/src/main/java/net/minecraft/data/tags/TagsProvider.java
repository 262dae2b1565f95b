// Stand-in for Minecraft's TagsProvider: the shared base of tag providers; run() writes each built tag as JSON.
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final String modId;
    protected final ResourceKey<? extends Registry<T>> registryKey;
    private final Map<TagKey<T>, TagAppender<T>> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
            CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.registryKey = registryKey;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider registries);

    protected TagAppender<T> tag(TagKey<T> tag) {
        return builders.computeIfAbsent(tag, k -> new TagAppender<>());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenCompose(registries -> {
            builders.clear();
            addTags(registries);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK,
                    "tags/" + registryKey.identifier().getPath());
            // Tags are written without checking that the elements or nested tags they name exist.
            // The game's provider fails the run when a required reference is missing.
            builders.forEach((tag, appender) -> writes.add(DataProvider.saveStable(cache, appender.toJson(), paths.json(tag.location()))));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }
}
