// Stand-in for NeoForge's GrindstoneEvent: items placed in or taken from a grindstone, with the XP it gives; cancellable.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge's grindstone events, this stub carries no output stack, so listeners can change
 * only the XP.
 */
public abstract class GrindstoneEvent extends Event {
    private final ItemStack top;
    private final ItemStack bottom;
    private int xp;

    protected GrindstoneEvent(ItemStack top, ItemStack bottom, int xp) { this.top = top; this.bottom = bottom; this.xp = xp; }

    public ItemStack getTopItem() { return top; }
    public ItemStack getBottomItem() { return bottom; }
    public int getXp() { return xp; }
    public void setXp(int xp) { this.xp = xp; }

    public static class OnPlaceItem extends GrindstoneEvent implements ICancellableEvent {
        public OnPlaceItem(ItemStack top, ItemStack bottom, int xp) { super(top, bottom, xp); }
    }

    public static class OnTakeItem extends GrindstoneEvent implements ICancellableEvent {
        public OnTakeItem(ItemStack top, ItemStack bottom, int xp) { super(top, bottom, xp); }
    }
}
