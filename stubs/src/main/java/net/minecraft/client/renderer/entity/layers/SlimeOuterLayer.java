// Stand-in for Minecraft's SlimeOuterLayer: the translucent outer shell of a slime.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.slime.SlimeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class SlimeOuterLayer extends RenderLayer<SlimeRenderState, SlimeModel> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/slime/slime.png");
    private final SlimeModel model;

    public SlimeOuterLayer(RenderLayerParent<SlimeRenderState, SlimeModel> renderer, EntityRendererProvider.Context context) {
        super(renderer);
        this.model = new SlimeModel(context.bakeLayer(ModelLayers.SLIME_OUTER));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, SlimeRenderState state, float yRot, float xRot) {
        if (state.isInvisible && !state.appearsGlowing()) return;
        collector.order(1).submitModel(model, state, poseStack,
                state.isInvisible ? RenderTypes.outline(TEXTURE) : RenderTypes.entityTranslucent(TEXTURE), light,
                LivingEntityRenderer.getOverlayCoords(state, 0.0F), state.outlineColor);
    }
}
