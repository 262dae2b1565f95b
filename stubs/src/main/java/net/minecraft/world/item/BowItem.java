// Stand-in for Minecraft's BowItem: the bow item class; drawing and release are not simulated.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) { super(properties); }
}
