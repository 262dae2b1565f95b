// Stand-in for Minecraft's SlimeRenderer: the inner slime model plus its outer shell layer; nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.slime.SlimeModel;
import net.minecraft.client.renderer.entity.layers.SlimeOuterLayer;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.cubemob.Slime;

public class SlimeRenderer extends MobRenderer<Slime, SlimeRenderState, SlimeModel> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/slime/slime.png");

    public SlimeRenderer(EntityRendererProvider.Context context) {
        // Shadow and model stay one size, unlike Minecraft, which scales them by the slime's size.
        super(context, new SlimeModel(context.bakeLayer(ModelLayers.SLIME)), 0.25F);
        addLayer(new SlimeOuterLayer(this, context));
    }

    @Override
    public SlimeRenderState createRenderState() { return new SlimeRenderState(); }

    @Override
    public Identifier getTextureLocation(SlimeRenderState state) { return TEXTURE; }
}
