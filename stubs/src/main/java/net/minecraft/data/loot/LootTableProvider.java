// Stand-in for Minecraft's LootTableProvider: runs loot sub-providers and writes each table as JSON under loot_table/.
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider paths;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, List<SubProviderEntry> subProviders, CompletableFuture<HolderLookup.Provider> registries) {
        this.paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
        this.subProviders = subProviders;
        this.registries = registries;
    }

    public static Map<ResourceKey<LootTable>, LootTable> collect(List<SubProviderEntry> entries, HolderLookup.Provider registries) {
        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : entries) {
            LootTableSubProvider.Context context = new LootTableSubProvider.Context() {
                @Override
                public void accept(ResourceKey<LootTable> key, LootTable.Builder table) {
                    if (tables.putIfAbsent(key, table.setParamSet(entry.paramSet()).build()) != null)
                        throw new IllegalStateException("Duplicate loot table " + key);
                }

                @Override
                public <T> HolderGetter<T> lookup(ResourceKey<? extends Registry<? extends T>> registry) {
                    return registries.lookupOrThrow(registry);
                }
            };
            entry.provider().apply(context).run();
        }
        // Tables are not validated against their parameter set or a required-table set here, while
        // Minecraft's provider reports such problems and fails the run.
        return tables;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(r -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            collect(subProviders, r).forEach((key, table) ->
                    writes.add(DataProvider.saveStable(output, table.toJson(), paths.json(key.identifier()))));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() { return "Loot Tables"; }

    public record SubProviderEntry(Function<LootTableSubProvider.Context, LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
