// Stand-in for Minecraft's ChestMenu: rows of nine slots over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.container = container;
        for (int i = 0; i < rows * 9 && i < container.getContainerSize(); i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
    }

    /**
     * The menu type is null, so getType throws, unlike Minecraft's threeRows, which uses the
     * generic nine-by-three type.
     */
    public static ChestMenu threeRows(int id, Inventory inventory, Container container) { return new ChestMenu(null, id, inventory, container, 3); }

    public Container getContainer() { return container; }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack taken = slot.remove(slot.getItem().getCount());
        if (!player.getInventory().add(taken)) player.drop(taken, false);
        return taken;
    }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
