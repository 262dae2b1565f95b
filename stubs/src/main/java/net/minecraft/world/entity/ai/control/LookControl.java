// Stand-in for Minecraft's LookControl: where the mob wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected boolean lookAtCooldown;
    public LookControl(Mob mob) { this.mob = mob; }
    public void setLookAt(double x, double y, double z) { wantedX = x; wantedY = y; wantedZ = z; lookAtCooldown = true; }
    public void setLookAt(net.minecraft.world.phys.Vec3 v) { setLookAt(v.x, v.y, v.z); }
    public void setLookAt(Entity e) { setLookAt(e.getX(), e.getEyeY(), e.getZ()); }
    /**
     * Turn-speed limits are dropped in this stub; Minecraft keeps them as per-tick rotation caps.
     */
    public void setLookAt(Entity e, float yMax, float xMax) { setLookAt(e); }
    public void setLookAt(double x, double y, double z, float yMax, float xMax) { setLookAt(x, y, z); }
}
