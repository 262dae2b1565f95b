/*
 * Exposes TargetGoal's private unseenMemoryTicks through a read-only getter that Mixin generates.
 */
package dev.mite.mixin;

import net.minecraft.world.entity.ai.goal.target.TargetGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TargetGoal.class)
public interface TargetGoalAccessor {
  @Accessor("unseenMemoryTicks")
  int mite$unseenMemoryTicks();
}
