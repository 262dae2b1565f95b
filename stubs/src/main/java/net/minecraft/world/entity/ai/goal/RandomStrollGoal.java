// Stand-in for Minecraft's RandomStrollGoal: wander at a speed; no pathing here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected int interval;
    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }
    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) { this.mob = mob; this.speedModifier = speedModifier; this.interval = interval; setFlags(EnumSet.of(Flag.MOVE)); }
    /**
     * Always false in this stub; Minecraft starts it at random, paced by interval, once a
     * destination is found.
     */
    @Override public boolean canUse() { return false; }
}
