// Stand-in for Minecraft's AvoidEntityGoal: flee from entities of a class; no pathing here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    protected final double walkSpeedModifier, sprintSpeedModifier;
    protected final Predicate<? super LivingEntity> avoidPredicate, predicateOnAvoidEntity;
    protected T toAvoid;
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this(mob, avoidClass, e -> true, maxDist, walkSpeedModifier, sprintSpeedModifier, e -> true);
    }
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier, Predicate<? super LivingEntity> predicateOnAvoidEntity) {
        this(mob, avoidClass, e -> true, maxDist, walkSpeedModifier, sprintSpeedModifier, predicateOnAvoidEntity);
    }
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<? super LivingEntity> avoidPredicate, float maxDist, double walkSpeedModifier, double sprintSpeedModifier, Predicate<? super LivingEntity> predicateOnAvoidEntity) {
        this.mob = mob; this.avoidClass = avoidClass; this.avoidPredicate = avoidPredicate; this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier; this.sprintSpeedModifier = sprintSpeedModifier; this.predicateOnAvoidEntity = predicateOnAvoidEntity;
        setFlags(EnumSet.of(Flag.MOVE));
    }
    @Override public boolean canUse() {
        toAvoid = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                e -> avoidPredicate.test(e) && predicateOnAvoidEntity.test(e)).stream()
                .min(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(mob))).orElse(null);
        // True as soon as any matching entity is near; Minecraft also needs a spot away from it
        // and a path there before the goal starts.
        return toAvoid != null;
    }
}
