// Stand-in for Minecraft's GrindstoneMenu: two inputs and a result that strips enchantments from a single input.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

public class GrindstoneMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final ResultContainer resultSlots = new ResultContainer();
    final Container repairSlots = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); GrindstoneMenu.this.slotsChanged(this); }
    };

    public GrindstoneMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public GrindstoneMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(null, id);
        this.access = access;
        addSlot(new Slot(repairSlots, 0, 49, 19));
        addSlot(new Slot(repairSlots, 1, 49, 40));
        addSlot(new Slot(resultSlots, 2, 129, 34) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public void onTake(Player player, ItemStack stack) {
                // The experience passed to the event is always zero and none is dropped, whereas
                // the game awards experience for the removed enchantments when the result is
                // taken.
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.GrindstoneEvent.OnTakeItem(repairSlots.getItem(0), repairSlots.getItem(1), 0));
                repairSlots.setItem(0, ItemStack.EMPTY);
                repairSlots.setItem(1, ItemStack.EMPTY);
            }
        });
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container != repairSlots) return;
        ItemStack a = repairSlots.getItem(0), b = repairSlots.getItem(1);
        ItemStack result = ItemStack.EMPTY;
        if (!a.isEmpty() || !b.isEmpty()) {
            var event = new net.neoforged.neoforge.event.GrindstoneEvent.OnPlaceItem(a, b, 0);
            if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) { resultSlots.setItem(0, ItemStack.EMPTY); return; }
        }
        if (a.isEmpty() != b.isEmpty()) {
            result = (a.isEmpty() ? b : a).copy();
            // Every enchantment is dropped and an enchanted book stays an enchanted book, whereas
            // the game keeps curses and turns such a book back into a plain book.
            result.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            result.remove(DataComponents.STORED_ENCHANTMENTS);
        } else if (!a.isEmpty() && a.getItem() == b.getItem() && a.getCount() == 1 && b.getCount() == 1
                && a.isDamageableItem() && !a.isEnchanted() && !b.isEnchanted()) {
            result = a.copy();
            int max = a.getMaxDamage();
            int remaining = (max - a.getDamageValue()) + (max - b.getDamageValue()) + max * 5 / 100;
            result.setDamageValue(Math.max(0, max - remaining));
        }
        resultSlots.setItem(0, result);
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack taken = slot.remove(slot.getItem().getCount());
        slot.onTake(player, taken);
        if (!player.getInventory().add(taken)) player.drop(taken, false);
        return taken;
    }

    @Override public boolean stillValid(Player player) { return stillValid(access, player, Blocks.GRINDSTONE); }
}
