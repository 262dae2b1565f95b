// Stand-in for Minecraft's ModelProvider: runs registerModels and writes the blockstates, models and item definitions under assets/.
package net.minecraft.client.data.models;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelProvider.class);
    protected final PackOutput output;
    protected final String modId;

    public ModelProvider(PackOutput output, String modId) {
        this.output = output;
        this.modId = modId;
    }

    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {}

    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        return BuiltInRegistries.BLOCK.listElements().filter(h -> h.key().identifier().getNamespace().equals(modId));
    }

    protected Stream<? extends Holder<Item>> getKnownItems() {
        return BuiltInRegistries.ITEM.listElements().filter(h -> h.key().identifier().getNamespace().equals(modId));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Map<Block, BlockModelDefinitionGenerator> blockStates = new LinkedHashMap<>();
        Map<Item, JsonObject> items = new LinkedHashMap<>();
        Map<Identifier, ModelInstance> models = new LinkedHashMap<>();
        ItemModelOutput itemOutput = (item, json) -> {
            if (items.put(item, json) != null) throw new IllegalStateException("Duplicate item model definition for " + item);
        };
        registerModels(new BlockModelGenerators(gen -> {
            if (blockStates.put(gen.block(), gen) != null) throw new IllegalStateException("Duplicate blockstate definition for " + gen.block());
        }, itemOutput, (id, model) -> {
            if (models.put(id, model) != null) throw new IllegalStateException("Duplicate model definition for " + id);
        }), new ItemModelGenerators(itemOutput, (id, model) -> {
            if (models.put(id, model) != null) throw new IllegalStateException("Duplicate model definition for " + id);
        }));
        // A missing blockstate or item model is only logged as a warning in this stub, whereas
        // Minecraft's ModelProvider stops the run with an IllegalStateException that lists them.
        getKnownBlocks().map(Holder::value).filter(b -> !blockStates.containsKey(b))
                .forEach(b -> LOGGER.warn("{}: missing blockstate definition for {}", getName(), BuiltInRegistries.BLOCK.getKey(b)));
        getKnownItems().map(Holder::value).filter(i -> !items.containsKey(i)).forEach(item -> {
            if (item instanceof BlockItem blockItem && blockStates.containsKey(blockItem.getBlock())) {
                Identifier id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
                items.put(item, ItemModelGenerators.plainModel(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
            } else {
                LOGGER.warn("{}: missing item model for {}", getName(), BuiltInRegistries.ITEM.getKey(item));
            }
        });
        Path assets = output.getOutputFolder().resolve("assets");
        return CompletableFuture.runAsync(() -> {
            try {
                for (BlockModelDefinitionGenerator gen : blockStates.values()) {
                    write(cache, assets, BuiltInRegistries.BLOCK.getKey(gen.block()), "blockstates", gen.create());
                }
                for (Map.Entry<Identifier, ModelInstance> e : models.entrySet()) {
                    write(cache, assets, e.getKey(), "models", e.getValue().get());
                }
                for (Map.Entry<Item, JsonObject> e : items.entrySet()) {
                    write(cache, assets, BuiltInRegistries.ITEM.getKey(e.getKey()), "items", e.getValue());
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        });
    }

    private static void write(CachedOutput cache, Path assets, Identifier id, String kind, JsonElement json) throws IOException {
        JsonFiles.write(cache, assets.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + ".json"), json);
    }

    @Override
    public String getName() { return "Model Definitions - " + modId; }
}
