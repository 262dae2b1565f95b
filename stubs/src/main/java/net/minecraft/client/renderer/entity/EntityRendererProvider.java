// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from a context that bakes model layers.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        public final Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions = new LinkedHashMap<>(ModelLayers.VANILLA);

        public ModelPart bakeLayer(ModelLayerLocation location) {
            Supplier<LayerDefinition> definition = layerDefinitions.get(location);
            if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
            return definition.get().bakeRoot();
        }
    }
}
