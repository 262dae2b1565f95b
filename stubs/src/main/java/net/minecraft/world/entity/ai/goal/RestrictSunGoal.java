// Stand-in for Minecraft's RestrictSunGoal: keep a sun-sensitive mob out of daylight.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RestrictSunGoal extends Goal {
    private final PathfinderMob mob;
    public RestrictSunGoal(PathfinderMob mob) { this.mob = mob; }
    /**
     * No helmet check, unlike Minecraft.
     */
    @Override public boolean canUse() { return mob.level().isBrightOutside(); }
}
