// Stand-in for NeoForge's MobDespawnEvent: whether a mob may despawn now, as an ALLOW/DEFAULT/DENY result.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

public class MobDespawnEvent extends MobSpawnEvent {
    public enum Result { ALLOW, DEFAULT, DENY }

    private Result result = Result.DEFAULT;

    public MobDespawnEvent(Mob mob, ServerLevelAccessor level) { super(mob, level, mob.getX(), mob.getY(), mob.getZ()); }

    public void setResult(Result result) { this.result = result; }
    public Result getResult() { return result; }
}
