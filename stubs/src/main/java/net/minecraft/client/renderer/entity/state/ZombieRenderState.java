// Stand-in for Minecraft's ZombieRenderState: the zombie fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

public class ZombieRenderState extends LivingEntityRenderState {
}
