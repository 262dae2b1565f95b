// Stand-in for Minecraft's ItemCombinerMenu: input slots and a result slot that subclasses fill and hand out.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex;

    public ItemCombinerMenu(MenuType<?> type, int id, Inventory inventory, ContainerLevelAccess access, ItemCombinerMenuSlotDefinition definition) {
        super(type, id);
        this.access = access;
        this.player = inventory.player;
        this.inputSlots = new SimpleContainer(definition.getNumOfInputSlots()) {
            @Override public void setChanged() { super.setChanged(); ItemCombinerMenu.this.slotsChanged(this); }
        };
        // Unlike the game, no player inventory slots are added, so the result slot is the last
        // slot of the menu.
        for (var d : definition.getSlots()) {
            addSlot(new Slot(inputSlots, d.slotIndex(), d.x(), d.y()) {
                @Override public boolean mayPlace(ItemStack stack) { return d.mayPlace().test(stack); }
            });
        }
        var r = definition.getResultSlot();
        this.resultSlotIndex = r.slotIndex();
        addSlot(new Slot(resultSlots, 0, r.x(), r.y()) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player p) { return ItemCombinerMenu.this.mayPickup(p, hasItem()); }
            @Override public void onTake(Player p, ItemStack stack) { ItemCombinerMenu.this.onTake(p, stack); }
        });
    }

    protected abstract boolean mayPickup(Player player, boolean hasItem);

    protected abstract void onTake(Player player, ItemStack stack);

    protected abstract boolean isValidBlock(BlockState state);

    public abstract void createResult();

    public int getResultSlot() { return resultSlotIndex; }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) createResult();
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos)) && player.isWithinBlockInteractionRange(pos, 4.0), true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        // Sends the whole stack to the player's inventory and drops what doesn't fit, whereas the
        // game moves it into the menu's own player inventory slots and never drops it.
        ItemStack taken = slot.remove(slot.getItem().getCount());
        slot.onTake(player, taken);
        if (!player.getInventory().add(taken)) player.drop(taken, false);
        return taken;
    }
}
