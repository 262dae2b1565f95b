// Stand-in for Minecraft's CreeperRenderState: the creeper fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

public class CreeperRenderState extends LivingEntityRenderState {
}
