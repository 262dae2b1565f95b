// Stand-in for Minecraft's WolfRenderState: the wolf pose, collar and armour fields a renderer copies.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public class WolfRenderState extends LivingEntityRenderState {
    public boolean isAngry;
    public boolean isSitting;
    public float tailAngle;
    public float headRollAngle;
    public float shakeAnim;
    public float wetShade = 1.0F;
    public DyeColor collarColor;
    public ItemStack bodyArmorItem = ItemStack.EMPTY;
}
