// Stand-in for Minecraft's FishingHook: the bobber with its luck and lure speed; it is its owner's line until it is removed, and in water it waits for a bite.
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
    private int timeUntilBite, biting;
    @Override public void tick() {
        super.tick();
        // Unlike Minecraft's, this hook never removes itself when its owner drops the rod or walks
        // away.
        if (!level().isClientSide() && isInWater()) catchingFish(blockPosition());
    }
    // The hook's wait in water: a wait drawn from [100, 600) ticks less the lure speed, then a bite that lasts [20, 40) ticks.
    private void catchingFish(net.minecraft.core.BlockPos pos) {
        if (biting > 0) biting--;
        else if (timeUntilBite > 0) { if (--timeUntilBite == 0) biting = net.minecraft.util.Mth.nextInt(random, 20, 40); }
        else timeUntilBite = Math.max(1, net.minecraft.util.Mth.nextInt(random, 100, 600) - lureSpeed);
    }
}
