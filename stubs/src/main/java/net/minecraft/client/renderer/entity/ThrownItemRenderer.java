// Stand-in for Minecraft's ThrownItemRenderer: draws a thrown entity as its item sprite; nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T, EntityRenderState> {
    private final float scale;

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        this(context, 1.0F);
    }

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale) {
        super(context);
        this.scale = scale;
        this.shadowRadius = 0.15F;
    }

    @Override
    public EntityRenderState createRenderState() { return new EntityRenderState(); }
}
