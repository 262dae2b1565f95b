// Stand-in for Minecraft's ShearsItem: the shears item class.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) { super(properties); }
}
