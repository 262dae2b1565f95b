// Stand-in for Minecraft's BatRenderState: the bat fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

public class BatRenderState extends LivingEntityRenderState {
}
