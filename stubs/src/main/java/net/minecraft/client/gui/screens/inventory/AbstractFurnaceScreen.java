// Stand-in for Minecraft's AbstractFurnaceScreen: the screen of a furnace-like menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;

public abstract class AbstractFurnaceScreen<T extends AbstractFurnaceMenu> extends AbstractContainerScreen<T> {
    protected AbstractFurnaceScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
