// Stand-in for Minecraft's EyesLayer: submits the parent model again with a full-bright eyes render type.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

public abstract class EyesLayer<S extends EntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
    public static final int FULL_BRIGHT = 15728880;

    public EyesLayer(RenderLayerParent<S, M> renderer) { super(renderer); }

    public abstract RenderType renderType();

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        collector.order(1).submitModel(getParentModel(), state, poseStack, renderType(), FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, state.outlineColor);
    }
}
