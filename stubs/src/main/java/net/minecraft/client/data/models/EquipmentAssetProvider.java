// Stand-in for Minecraft's EquipmentAssetProvider: runs registerModels and writes each equipment asset under assets/<ns>/equipment.
package net.minecraft.client.data.models;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.EquipmentAsset;

public class EquipmentAssetProvider implements DataProvider {
    protected final PackOutput output;

    public EquipmentAssetProvider(PackOutput output) { this.output = output; }

    /**
     * Empty here, so a provider that does not override this writes nothing; Minecraft's registers
     * the vanilla equipment assets.
     */
    protected void registerModels(BiConsumer<ResourceKey<EquipmentAsset>, EquipmentClientInfo> output) {}

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Map<ResourceKey<EquipmentAsset>, EquipmentClientInfo> assets = new LinkedHashMap<>();
        registerModels((key, info) -> {
            if (assets.putIfAbsent(key, info) != null) throw new IllegalStateException("Tried to register equipment asset twice for id: " + key);
        });
        return CompletableFuture.runAsync(() -> assets.forEach((key, info) -> {
            Identifier id = key.identifier();
            try {
                JsonFiles.write(cache, output.getOutputFolder().resolve("assets").resolve(id.getNamespace()).resolve("equipment")
                        .resolve(id.getPath() + ".json"), info.toJson());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    @Override
    public String getName() { return "Equipment Asset Definitions"; }
}
