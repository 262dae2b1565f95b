// Stand-in for Minecraft's TamableAnimal: tame flag, owner and sitting held plainly.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame, orderedToSit, inSittingPose;
    private LivingEntity owner;
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    public boolean isTame() { return tame; }
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; if (applyTamingSideEffects) applyTamingSideEffects(); }
    protected void applyTamingSideEffects() {}
    public void tame(Player player) { setTame(true, true); owner = player; }
    public void setOwner(LivingEntity owner) { this.owner = owner; }
    public LivingEntity getOwner() { return owner; }
    public void setOrderedToSit(boolean v) { orderedToSit = v; }
    /**
     * Always false here, as nothing sets the pose; in Minecraft the sit goal sets it.
     */
    public boolean isInSittingPose() { return inSittingPose; }
}
