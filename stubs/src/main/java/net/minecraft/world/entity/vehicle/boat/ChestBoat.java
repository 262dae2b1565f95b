// Stand-in for Minecraft's ChestBoat: a boat with storage; opening it is a player-menu matter.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ChestBoat extends AbstractBoat {
    public ChestBoat(EntityType<? extends ChestBoat> type, Level level) { super(type, level); }
    public void openCustomInventoryScreen(Player player) {}
}
