// Stand-in for Minecraft's DropperBlock: a dropper: a dispenser that only drops items.
package net.minecraft.world.level.block;

import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.ItemStack;

public class DropperBlock extends DispenserBlock {
    public DropperBlock(Properties properties) { super(properties); }
    /**
     * Never fills a container in front, unlike Minecraft's dropper.
     */
    @Override protected DispenseItemBehavior getDispenseMethod(ItemStack stack) { return new DefaultDispenseItemBehavior(); }
}
