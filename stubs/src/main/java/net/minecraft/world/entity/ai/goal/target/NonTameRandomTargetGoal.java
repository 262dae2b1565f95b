// Stand-in for Minecraft's NonTameRandomTargetGoal: targeting used only while the animal is untamed.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Continuing falls back to TargetGoal's live-target check in this stub; Minecraft re-tests the
 * targeting conditions.
 */
public class NonTameRandomTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    private final TamableAnimal tamableMob;
    public NonTameRandomTargetGoal(TamableAnimal mob, Class<T> targetType, boolean mustSee, TargetingConditions.Selector selector) {
        super(mob, targetType, 10, mustSee, false, selector);
        this.tamableMob = mob;
    }
    @Override public boolean canUse() { return !tamableMob.isTame() && super.canUse(); }
}
