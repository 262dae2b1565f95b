// Stand-in for Minecraft's HurtByTargetGoal: target whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { super(mob, true); this.toIgnoreDamage = toIgnoreDamage; setFlags(EnumSet.of(Flag.TARGET)); }
    /**
     * Any attacker counts here; Minecraft needs a new hit and skips the toIgnoreDamage classes.
     */
    @Override public boolean canUse() { return mob.getLastHurtByMob() != null; }
    @Override public void start() { mob.setTarget(mob.getLastHurtByMob()); }
}
