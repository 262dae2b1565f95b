// Stand-in for Minecraft's FishingHook: the bobber with its luck and lure speed; it is its owner's line until it is removed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) { super(type, level); }
    private int luck, lureSpeed;
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(net.minecraft.world.entity.EntityTypes.FISHING_BOBBER, level);
        this.luck = luck; this.lureSpeed = lureSpeed;
        setOwner(player);
        setPos(player.getX(), player.getEyeY(), player.getZ());
        player.fishing = this;
    }
    // A hook that goes is no longer its owner's line.
    @Override public void remove(RemovalReason reason) {
        if (getPlayerOwner() != null && getPlayerOwner().fishing == this) getPlayerOwner().fishing = null;
        super.remove(reason);
    }
    // The hook's wait for a bite; the stand-in does not fish (the mod's Fishing.timing wraps its random draws on the host).
    private void catchingFish(net.minecraft.core.BlockPos pos) {}
}
