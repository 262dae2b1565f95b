// Stand-in for Minecraft's SkeletonRenderState: the skeleton fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

public class SkeletonRenderState extends LivingEntityRenderState {
}
