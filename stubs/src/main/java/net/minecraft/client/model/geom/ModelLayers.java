// Stand-in for Minecraft's ModelLayers: the vanilla layer locations used here and their layer definitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.monster.slime.SlimeModel;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    /**
     * VANILLA pairs each location with its layer builder in registration order; Minecraft keeps
     * layer definitions outside ModelLayers.
     */
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> VANILLA = new LinkedHashMap<>();
    public static final ModelLayerLocation SLIME = register("slime", "main", SlimeModel::createInnerBodyLayer);
    public static final ModelLayerLocation SLIME_OUTER = register("slime", "outer", SlimeModel::createOuterBodyLayer);
    public static final ModelLayerLocation BAT = register("bat", "main", net.minecraft.client.model.ambient.BatModel::createBodyLayer);
    public static final ModelLayerLocation BLAZE = register("blaze", "main", net.minecraft.client.model.monster.blaze.BlazeModel::createBodyLayer);
    public static final ModelLayerLocation CREEPER = register("creeper", "main",
            () -> net.minecraft.client.model.monster.creeper.CreeperModel.createBodyLayer(CubeDeformation.NONE));
    public static final ModelLayerLocation SILVERFISH = register("silverfish", "main",
            net.minecraft.client.model.monster.silverfish.SilverfishModel::createBodyLayer);
    public static final ModelLayerLocation SPIDER = register("spider", "main",
            net.minecraft.client.model.monster.spider.SpiderModel::createSpiderBodyLayer);
    public static final ModelLayerLocation ZOMBIE_ARMOR = register("zombie", "armor", ModelLayers::humanoid);
    public static final ModelLayerLocation ZOMBIE_BABY_ARMOR = register("zombie_baby", "armor", ModelLayers::humanoid);
    public static final ModelLayerLocation SKELETON_ARMOR = register("skeleton", "armor", ModelLayers::humanoid);

    private ModelLayers() {}

    private static LayerDefinition humanoid() {
        return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5F), 0.0F), 64, 32);
    }

    /**
     * A repeated location silently replaces the earlier builder; Minecraft's register throws
     * IllegalStateException on a duplicate.
     */
    private static ModelLayerLocation register(String model, String layer, Supplier<LayerDefinition> definition) {
        ModelLayerLocation location = new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
        VANILLA.put(location, definition);
        return location;
    }
}
