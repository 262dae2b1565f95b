// Stand-in for Minecraft's LivingEntityRenderState: the living-entity fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public boolean hasRedOverlay;
    public boolean isBaby;
    public float bodyRot;
    public float yRot;
    public float xRot;
}
