// Stand-in for Minecraft's EquipmentClientInfo: the texture layers of an equipment asset, by layer type.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

/**
 * The builder appends layers per type and build() copies each list. Only three layer types exist
 * here, and a layer holds only a texture id, without Minecraft's dye and player-texture fields.
 */
public record EquipmentClientInfo(Map<LayerType, List<Layer>> layers) {
    public static Builder builder() { return new Builder(); }

    public List<Layer> getLayers(LayerType type) { return layers.getOrDefault(type, List.of()); }

    public JsonElement toJson() {
        JsonObject byType = new JsonObject();
        layers.forEach((type, list) -> {
            JsonArray array = new JsonArray();
            list.forEach(layer -> {
                JsonObject l = new JsonObject();
                l.addProperty("texture", layer.textureId().toString());
                array.add(l);
            });
            byType.add(type.getSerializedName(), array);
        });
        JsonObject json = new JsonObject();
        json.add("layers", byType);
        return json;
    }

    public enum LayerType {
        HUMANOID, HUMANOID_LEGGINGS, HORSE_BODY;

        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    public record Layer(Identifier textureId) {}

    public static class Builder {
        private final Map<LayerType, List<Layer>> layers = new EnumMap<>(LayerType.class);

        public Builder addLayers(LayerType type, Layer... layers) {
            this.layers.computeIfAbsent(type, t -> new ArrayList<>()).addAll(Arrays.asList(layers));
            return this;
        }

        public EquipmentClientInfo build() {
            Map<LayerType, List<Layer>> copy = new EnumMap<>(LayerType.class);
            layers.forEach((t, l) -> copy.put(t, List.copyOf(l)));
            return new EquipmentClientInfo(copy);
        }
    }
}
