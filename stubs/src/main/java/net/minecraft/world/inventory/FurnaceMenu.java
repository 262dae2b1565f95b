// Stand-in for Minecraft's FurnaceMenu: the plain furnace's menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/**
 * The menu type is null here; Minecraft's furnace menu uses MenuType.FURNACE.
 */
public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) { super(null, id, inventory, container, data); }
}
