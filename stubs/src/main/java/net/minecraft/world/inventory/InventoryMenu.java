// Stand-in for Minecraft's InventoryMenu: the player's own 2x2 crafting grid menu.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractCraftingMenu {
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0, 2, 2);
        this.owner = owner;
        // Only the result and grid slots exist here, while the game's menu also adds armor,
        // inventory and offhand slots.
        addResultSlot(owner, 154, 28);
        addCraftingGridSlots(98, 18);
    }

    @Override public Slot getResultSlot() { return getSlot(0); }

    @Override public List<Slot> getInputGridSlots() { return slots.subList(1, 5); }

    @Override public boolean stillValid(Player player) { return true; }

    @Override public void slotsChanged(Container container) {
        if (container == craftSlots && owner.level() instanceof ServerLevel server)
            CraftingMenu.slotChangedCraftingGrid(this, server, owner, craftSlots, resultSlots, null);
    }
}
