// Stand-in for Minecraft's MoveControl: the speed the mob is moving at; movement itself is not rebuilt.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    protected double speedModifier;
    public MoveControl(Mob mob) { this.mob = mob; }
    /**
     * Stays zero here, with no setWantedPosition.
     */
    public double getSpeedModifier() { return speedModifier; }
}
