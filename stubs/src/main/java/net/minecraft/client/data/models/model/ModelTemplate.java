// Stand-in for Minecraft's ModelTemplate: a parent model and required slots; writes a model JSON for a block or item.
package net.minecraft.client.data.models.model;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ModelTemplate {
    private final Optional<Identifier> parent;
    private final Optional<String> suffix;
    private final List<TextureSlot> requiredSlots;

    public ModelTemplate(Optional<Identifier> parent, Optional<String> suffix, TextureSlot... requiredSlots) {
        this.parent = parent;
        this.suffix = suffix;
        this.requiredSlots = List.of(requiredSlots);
    }

    public Identifier create(Block block, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        return createWithSuffix(block, suffix.orElse(""), textures, output);
    }

    public Identifier createWithSuffix(Block block, String suffix, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return create(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath() + suffix), textures, output);
    }

    public Identifier create(Item item, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        return createWithSuffix(item, suffix.orElse(""), textures, output);
    }

    public Identifier createWithSuffix(Item item, String suffix, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return create(Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath() + suffix), textures, output);
    }

    public Identifier create(Identifier modelId, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        for (TextureSlot slot : requiredSlots) {
            if (textures.get(slot) == null) throw new IllegalStateException("Missing texture " + slot.id() + " for model " + modelId);
        }
        output.accept(modelId, () -> {
            JsonObject json = new JsonObject();
            parent.ifPresent(p -> json.addProperty("parent", p.toString()));
            // Every slot in the mapping is written here. Minecraft writes only the template's
            // required slots plus any slots marked as forced.
            if (!textures.slots().isEmpty()) {
                JsonObject tex = new JsonObject();
                textures.slots().forEach((slot, texture) -> tex.addProperty(slot.id(), texture.toString()));
                json.add("textures", tex);
            }
            return json;
        });
        return modelId;
    }
}
