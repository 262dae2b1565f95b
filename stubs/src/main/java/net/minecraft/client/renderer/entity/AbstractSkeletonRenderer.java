// Stand-in for Minecraft's AbstractSkeletonRenderer: a skeleton model on a layer plus its armour layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;

public abstract class AbstractSkeletonRenderer<T extends AbstractSkeleton, S extends SkeletonRenderState>
        extends MobRenderer<T, S, SkeletonModel<S>> {
    protected final ModelLayerLocation armorLayer;

    /**
     * Adds no layers, unlike Minecraft, which adds held item and armour layers here.
     */
    public AbstractSkeletonRenderer(EntityRendererProvider.Context context, ModelLayerLocation model, ModelLayerLocation armor) {
        super(context, new SkeletonModel<>(context.bakeLayer(model)), 0.5F);
        this.armorLayer = armor;
    }
}
