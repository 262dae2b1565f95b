// Stand-in for Minecraft's ShulkerBoxMenu: 27 slots over a shulker box's container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    private final Container container;

    public ShulkerBoxMenu(int id, Inventory inventory, Container container) {
        super(null, id);
        this.container = container;
        for (int i = 0; i < 27 && i < container.getContainerSize(); i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
    }

    /**
     * Shift-clicks move nothing here, while the game moves the stack between box and player slots.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
