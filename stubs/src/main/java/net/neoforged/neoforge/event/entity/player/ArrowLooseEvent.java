// Stand-in for NeoForge's ArrowLooseEvent: a player releasing a bow with a charge; cancellable.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public class ArrowLooseEvent extends PlayerEvent implements ICancellableEvent {
    private final ItemStack bow;
    private final Level level;
    /**
     * Stored but not exposed here; NeoForge's event reads it through hasAmmo().
     */
    private final boolean hasAmmo;
    private int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.bow = bow;
        this.level = level;
        this.charge = charge;
        this.hasAmmo = hasAmmo;
    }

    public ItemStack getBow() { return bow; }
    public Level getLevel() { return level; }
    public int getCharge() { return charge; }
    public void setCharge(int charge) { this.charge = charge; }
}
