// Stand-in for Minecraft's AbstractFurnaceMenu: a furnace's input, fuel and result slots with its synced data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    protected AbstractFurnaceMenu(MenuType<?> type, net.minecraft.world.item.crafting.RecipeType<?> recipeType,
            net.minecraft.resources.ResourceKey<net.minecraft.world.item.crafting.RecipePropertySet> acceptedInputs, RecipeBookType recipeBookType,
            int id, Inventory inventory, Container container, ContainerData data) {
        // The recipe type, accepted inputs and recipe book type are ignored here; Minecraft uses
        // them for quick moves and the recipe book.
        this(type, id, inventory, container, data);
    }

    protected AbstractFurnaceMenu(MenuType<?> type, int id, Inventory inventory, Container container, ContainerData data) {
        super(type, id);
        this.container = container;
        this.data = data;
        // Only the three furnace slots are added; Minecraft also adds the player's inventory
        // slots.
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new Slot(container, 2, 116, 35) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        addDataSlots(data);
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack taken = slot.remove(slot.getItem().getCount());
        if (!player.getInventory().add(taken)) player.drop(taken, false);
        return taken;
    }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
