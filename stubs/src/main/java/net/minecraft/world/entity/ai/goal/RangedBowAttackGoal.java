// Stand-in for Minecraft's RangedBowAttackGoal: shoot a bow at the target; not ticked here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedBowAttackGoal<T extends Mob & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    public int attackIntervalMin;
    private final float attackRadiusSqr;
    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob; this.speedModifier = speedModifier; this.attackIntervalMin = attackIntervalMin; this.attackRadiusSqr = attackRadius * attackRadius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    public void setMinAttackInterval(int interval) { attackIntervalMin = interval; }
    /**
     * Needs only a target here; Minecraft also requires a bow in the mob's hand.
     */
    @Override public boolean canUse() { return mob.getTarget() != null; }
}
