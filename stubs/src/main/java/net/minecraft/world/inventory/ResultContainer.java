// Stand-in for Minecraft's ResultContainer: the single output slot of a crafting menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;

    @Override public int getContainerSize() { return 1; }
    @Override public boolean isEmpty() { return item.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return item; }
    @Override public ItemStack removeItem(int slot, int count) { ItemStack s = item; item = ItemStack.EMPTY; return s; }
    @Override public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, 1); }
    @Override public void setItem(int slot, ItemStack stack) { item = stack; }
    @Override public void clearContent() { item = ItemStack.EMPTY; }
}
