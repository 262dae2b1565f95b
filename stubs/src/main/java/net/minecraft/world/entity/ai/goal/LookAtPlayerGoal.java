// Stand-in for Minecraft's LookAtPlayerGoal: look at a nearby entity of a class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) { this.mob = mob; this.lookAtType = lookAtType; this.lookDistance = lookDistance; setFlags(EnumSet.of(Flag.LOOK)); }
    /**
     * Always false in this stub; Minecraft starts it at random when a matching entity is within
     * lookDistance.
     */
    @Override public boolean canUse() { return false; }
}
