// Stand-in for Minecraft's AgeableMob: age held plainly; negative age is a baby.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Keeps age as a plain field, so setAge skips Minecraft's baby-flag sync and its
 * ageBoundaryReached callback.
 */
public abstract class AgeableMob extends PathfinderMob {
    protected int age;
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    @Override public boolean isBaby() { return age < 0; }
    public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }
}
