// Stand-in for Minecraft's DoorInteractGoal: a goal aimed at a door position.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public abstract class DoorInteractGoal extends Goal {
    protected Mob mob;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected boolean hasDoor;
    public DoorInteractGoal(Mob mob) { this.mob = mob; }
    /**
     * No door search, unlike Minecraft.
     */
    @Override public boolean canUse() { return hasDoor; }
}
