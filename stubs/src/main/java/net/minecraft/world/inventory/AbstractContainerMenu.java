// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, data slots and carried stack, with plain pickup and quick-move clicks; no syncing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public int incrementStateId() { stateId = stateId + 1 & 32767; return stateId; }

    public void setRemoteSlot(int slot, ItemStack stack) {}

    public void broadcastChanges() {}

    public void slotsChanged(Container container) {}

    public boolean clickMenuButton(Player player, int id) { return false; }

    /**
     * The carried stack stays in the menu on close, unlike Minecraft, which hands it back to the
     * player.
     */
    public void removed(Player player) {}

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** The block is still there and within the player's block-interaction range, with four blocks to spare. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.isWithinBlockInteractionRange(pos, 4.0), true);
    }

    /**
     * The button is ignored, so a right click moves whole stacks like a left one, whereas
     * Minecraft splits a stack or places one item; other click kinds and clicks outside the slots
     * do nothing here.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        if (input == ContainerInput.QUICK_MOVE) {
            // Runs once; Minecraft repeats it while the same item keeps moving.
            quickMoveStack(player, slotIndex);
            return;
        }
        if (input != ContainerInput.PICKUP) return;
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            ItemStack taken = slot.remove(inSlot.getCount());
            carried = taken;
            slot.onTake(player, taken);
        } else if (inSlot.isEmpty()) {
            if (!slot.mayPlace(carried)) return;
            int n = Math.min(carried.getCount(), slot.getMaxStackSize(carried));
            slot.set(carried.split(n));
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPlace(carried)) {
            int n = Math.min(carried.getCount(), slot.getMaxStackSize(inSlot) - inSlot.getCount());
            if (n > 0) { inSlot.grow(n); carried.shrink(n); slot.setChanged(); }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)) {
            ItemStack old = inSlot;
            slot.set(carried);
            carried = old;
        }
        broadcastChanges();
    }
}
