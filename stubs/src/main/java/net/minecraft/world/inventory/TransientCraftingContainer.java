// Stand-in for Minecraft's TransientCraftingContainer: a crafting grid owned by a menu, which it tells of changes.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final ItemStack[] items;
    private final int width;
    private final int height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.menu = menu;
        this.width = width;
        this.height = height;
        this.items = new ItemStack[width * height];
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public boolean isEmpty() { for (ItemStack s : items) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        if (s.isEmpty()) return ItemStack.EMPTY;
        ItemStack out = s.split(count);
        if (s.isEmpty()) items[slot] = ItemStack.EMPTY;
        menu.slotsChanged(this);
        return out;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); items[slot] = ItemStack.EMPTY; return s; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; menu.slotsChanged(this); }
    @Override public void clearContent() { java.util.Arrays.fill(items, ItemStack.EMPTY); }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public List<ItemStack> getItems() { return Collections.unmodifiableList(new ArrayList<>(List.of(items))); }
}
