// Stand-in for Minecraft's Inventory: 36 main slots and a selected hotbar slot; slots 36-40 are the owner's armor and offhand.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Writes to slots 0-35 go into the list, and writes to 36-40 go into the player's equipment.
 */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;
    private static final EquipmentSlot[] EXTRA = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    public final Player player;
    private final java.util.List<ItemStack> items = new java.util.ArrayList<>(java.util.Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) { this.player = player; }
    public static int getSelectionSize() { return SELECTION_SIZE; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public void setSelectedItem(ItemStack stack) { items.set(selected, stack); }
    public int getContainerSize() { return INVENTORY_SIZE + EXTRA.length; }
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        int e = slot - INVENTORY_SIZE;
        return e >= 0 && e < EXTRA.length ? player.getItemBySlot(EXTRA[e]) : ItemStack.EMPTY;
    }
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) { items.set(slot, stack); return; }
        int e = slot - INVENTORY_SIZE;
        if (e >= 0 && e < EXTRA.length) player.setItemSlot(EXTRA[e], stack);
    }
    public ItemStack removeItem(int slot, int count) { ItemStack s = getItem(slot); return s.isEmpty() ? ItemStack.EMPTY : s.split(count); }
    public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
    public void clearContent() { for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY); }
    public int getFreeSlot() { for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i; return -1; }
    /**
     * Tops up matching stacks from slot 0 up, then fills free slots. Unlike the real add, it does
     * not try the selected slot and offhand first. It returns false when anything is left over,
     * even if part of the stack was stored.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move); stack.shrink(move);
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.copyWithCount(move));
            stack.shrink(move);
        }
        return true;
    }
    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) { ItemStack s = getItem(i); if (s.is(item)) n += s.getCount(); }
        return n;
    }
    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) { ItemStack s = getItem(i); if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true; }
        return false;
    }
    public boolean contains(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++) if (predicate.test(getItem(i))) return true;
        return false;
    }
}
