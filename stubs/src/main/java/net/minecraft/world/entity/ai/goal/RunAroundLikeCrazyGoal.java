// Stand-in for Minecraft's RunAroundLikeCrazyGoal: an untamed horse bucking its rider.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

public class RunAroundLikeCrazyGoal extends Goal {
    private final AbstractHorse horse;
    private final double speedModifier;
    public RunAroundLikeCrazyGoal(AbstractHorse horse, double speedModifier) { this.horse = horse; this.speedModifier = speedModifier; setFlags(EnumSet.of(Flag.MOVE)); }
    @Override public boolean canUse() { return !horse.isTamed() && horse.isVehicle(); }
    // Now and then the untamed horse throws its rider and rears.
    @Override public void tick() {
        // Never tames; Minecraft may tame by temper instead.
        if (!horse.isTamed() && horse.isVehicle() && horse.getRandom().nextInt(50) == 0) {
            horse.ejectPassengers();
            horse.makeMad();
        }
    }
}
