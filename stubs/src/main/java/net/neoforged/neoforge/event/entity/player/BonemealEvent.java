// Stand-in for NeoForge's BonemealEvent: bone meal used on a block; cancelling stops it, and it may be marked successful.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BonemealEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    private final ItemStack stack;
    private final boolean isValidBonemealTarget;
    private boolean success;

    public BonemealEvent(Player player, Level level, BlockPos pos, BlockState state, ItemStack stack) {
        this.player = player;
        this.level = level;
        this.pos = pos;
        this.state = state;
        this.stack = stack;
        // Always true here; NeoForge asks the block whether it is a valid bone meal target.
        this.isValidBonemealTarget = true;
    }

    public Player getPlayer() { return player; }
    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }
    public ItemStack getStack() { return stack; }
    public boolean isValidBonemealTarget() { return isValidBonemealTarget; }
    /** Marks the outcome and handles the event: the default bone meal behaviour no longer runs. */
    public void setSuccessful(boolean success) { this.success = success; setCanceled(true); }
    public boolean isSuccessful() { return success; }
}
