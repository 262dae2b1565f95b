// Stand-in for Minecraft's SlimeRenderState: the slime fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

public class SlimeRenderState extends LivingEntityRenderState {
}
