// Stand-in for Minecraft's SilverfishRenderer: the vanilla LivingEntityRenderState-based renderer; nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.silverfish.SilverfishModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Silverfish;

public class SilverfishRenderer extends MobRenderer<Silverfish, LivingEntityRenderState, SilverfishModel> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/silverfish.png");

    /**
     * Lacks Minecraft's override that flips a dying silverfish 180 degrees.
     */
    public SilverfishRenderer(EntityRendererProvider.Context context) {
        super(context, new SilverfishModel(context.bakeLayer(ModelLayers.SILVERFISH)), 0.3F);
    }

    @Override
    public LivingEntityRenderState createRenderState() { return new LivingEntityRenderState(); }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) { return TEXTURE; }
}
