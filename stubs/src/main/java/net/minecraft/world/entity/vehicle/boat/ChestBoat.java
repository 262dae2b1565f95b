// Stand-in for Minecraft's ChestBoat: a boat holding 27 slots; opening it shows them in a chest menu.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;

public class ChestBoat extends AbstractBoat implements MenuProvider {
    /**
     * The 27 slots are never saved, unlike Minecraft, which stores the boat's items with it.
     */
    private final SimpleContainer container = new SimpleContainer(27);
    public ChestBoat(EntityType<? extends ChestBoat> type, Level level) { super(type, level); }
    public void openCustomInventoryScreen(Player player) { player.openMenu(this); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return ChestMenu.threeRows(id, inventory, container); }
}
