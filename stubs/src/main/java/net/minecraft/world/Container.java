// Stand-in for Minecraft's Container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    boolean isEmpty();
    ItemStack getItem(int slot);
    ItemStack removeItem(int slot, int count);
    ItemStack removeItemNoUpdate(int slot);
    void setItem(int slot, ItemStack stack);
    default int getMaxStackSize() { return 99; }
    default void setChanged() {}
    /**
     * Default true here; Minecraft's Container leaves stillValid for each implementation to
     * define.
     */
    default boolean stillValid(net.minecraft.world.entity.player.Player player) { return true; }
    default void startOpen(net.minecraft.world.entity.player.Player player) {}
    default void stopOpen(net.minecraft.world.entity.player.Player player) {}
    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
    void clearContent();
    default int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) { ItemStack s = getItem(i); if (s.getItem() == item) n += s.getCount(); }
        return n;
    }
}
