// Stand-in for Minecraft's FleeSunGoal: look for a shaded spot; the spot search is the subclass's.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class FleeSunGoal extends Goal {
    protected final PathfinderMob mob;
    private double wantedX, wantedY, wantedZ;
    private final double speedModifier;
    public FleeSunGoal(PathfinderMob mob, double speedModifier) { this.mob = mob; this.speedModifier = speedModifier; setFlags(EnumSet.of(Flag.MOVE)); }
    @Override public boolean canUse() { return mob.getTarget() == null && mob.isOnFire() && setWantedPos(); }
    protected boolean setWantedPos() {
        Vec3 pos = getHidePos();
        if (pos == null) return false;
        wantedX = pos.x; wantedY = pos.y; wantedZ = pos.z;
        return true;
    }
    /**
     * Gives null here unless overridden, so canUse fails; Minecraft tries random nearby spots
     * hidden from the sky.
     */
    protected Vec3 getHidePos() { return null; }
}
