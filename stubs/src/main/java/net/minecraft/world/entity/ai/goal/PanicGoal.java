// Stand-in for Minecraft's PanicGoal: run when hurt or burning; no pathing here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    public PanicGoal(PathfinderMob mob, double speedModifier) { this.mob = mob; this.speedModifier = speedModifier; setFlags(EnumSet.of(Flag.MOVE)); }
    protected boolean shouldPanic() { return mob.getLastHurtByMob() != null || mob.isOnFire(); }
    /**
     * Seeks no flee position, unlike Minecraft.
     */
    @Override public boolean canUse() { return shouldPanic(); }
}
