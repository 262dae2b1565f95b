// Stand-in for Minecraft's NearestAttackableTargetGoal: target the nearest entity of a class passing the selector.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    protected TargetingConditions targetConditions;
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, TargetingConditions.Selector selector) { this(mob, targetType, 10, mustSee, false, selector); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, TargetingConditions.Selector selector) {
        // mustReach is dropped here; Minecraft passes it on so that targets the mob cannot path to
        // can be refused.
        super(mob, mustSee);
        this.targetType = targetType; this.randomInterval = randomInterval;
        this.targetConditions = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
        setFlags(EnumSet.of(Flag.TARGET));
    }
    /**
     * randomInterval is ignored and the search runs on every call; Minecraft searches only when a
     * random roll of one in randomInterval succeeds.
     */
    @Override public boolean canUse() {
        if (!(mob.level() instanceof ServerLevel level)) return false;
        target = level.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(getFollowDistance(), 4.0, getFollowDistance()),
                e -> targetConditions.test(level, mob, e)).stream()
                .min(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(mob))).orElse(null);
        return target != null;
    }
    @Override public void start() { mob.setTarget(target); super.start(); }
    public void setTarget(LivingEntity target) { this.target = target; }
}
