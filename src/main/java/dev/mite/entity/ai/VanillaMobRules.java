package dev.mite.entity.ai;

import dev.mite.config.MiteConfig;
import dev.mite.entity.mob.InfernalCreeper;
import dev.mite.mixin.ProjectileAccessor;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Behavior rules bolted onto vanilla mobs: witches summon wolves, squids hunt, skeleton arrows lead
 * their target and a fraction of a burning skeleton's arrows are lit, blaze and ghast fireballs lead a
 * moving target, far witch potions are lobbed along a ballistic arc, and creepers take their explosion
 * radius from the config.
 */
public final class VanillaMobRules {
    /** Range at which witches start throwing. */
    public static final float WITCH_ATTACK_RADIUS = 16f;

    /** Launch speed of a witch's potion for the ballistic aim. */
    static final double WITCH_POTION_SPEED = 1.0;

    /** Gravity of a thrown potion per tick. */
    static final double POTION_GRAVITY = 0.05;

    /** Horizontal distance within which a witch's potion keeps its vanilla aim. */
    static final double VANILLA_POTION_REACH = 8.0;

    /**
     * Public tuning constants that other classes read.
     */
    public static final int WITCH_XP_MULTIPLIER = 4;
    public static final int WITCH_WOLVES = 2;

    /** Ticks between summons. */
    public static final int WITCH_SUMMON_COOLDOWN = 600;

    /**
     * Nominal fireball speed per tick, used to turn the distance into a lead time.
     */
    static final double FIREBALL_SPEED = 1.0;

    /** Odds in this many that a burning skeleton's arrow is lit too. */
    public static final int BURNING_ARROW_ODDS = 2;

    private VanillaMobRules() {
    }

    /**
     * Adds the target's horizontal motion to a launch velocity, so the projectile aims where the target
     * is heading.
     */
    public static Vec3 lead(Vec3 velocity, Vec3 targetMotion) {
        // Only x and z are added, so the arc's vertical component stays as the shooter set it; a
        // target standing still leaves the velocity unchanged.
        return velocity.add(targetMotion.x, 0, targetMotion.z);
    }

    /**
     * {@link #lead} for fireballs: the correction scales with the distance to the target, and the result
     * keeps the fireball's speed.
     */
    public static Vec3 leadFireball(Vec3 velocity, Vec3 delta, Vec3 targetMotion) {
        // Example: a fireball at speed 1 with a target 20 blocks off moving 0.1 per tick in x gets
        // an aim of 20 along its path plus 2 in x, then is rescaled back to speed 1.
        double distance = delta.length();
        double speed = velocity.length();
        // A near-zero speed would divide by zero below and normalize to NaN, so a stalled fireball
        // is returned as it is.
        if (speed < 1e-6) {
            return velocity;
        }
        Vec3 aim = velocity.scale(distance / speed)
                .add(targetMotion.x * distance / FIREBALL_SPEED, 0, targetMotion.z * distance / FIREBALL_SPEED);
        // Normalizing and rescaling keeps the fireball's speed, so leading bends its path without
        // making it faster.
        return aim.normalize().scale(speed);
    }

    /**
     * The launch velocity for a projectile that leaves at {@code speed} under {@code gravity} and must
     * arrive {@code delta} away: the low-angle root, falling back to 45° when the target is out of reach
     * or straight above or below.
     */
    public static Vec3 ballistic(Vec3 delta, double speed, double gravity) {
        double d = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        double v2 = speed * speed;
        // Discriminant of the launch-angle equation; below zero means no angle at this speed
        // reaches the target.
        double disc = v2 * v2 - gravity * (gravity * d * d + 2 * delta.y * v2);
        double angle = disc < 0 || d < 1e-6
                ? Math.PI / 4
                : Math.atan2(v2 - Math.sqrt(disc), gravity * d);
        // Spreads the horizontal speed over the unit x/z direction; the floor keeps a straight-up
        // target from dividing by zero, and there x and z are near zero anyway.
        double h = speed * Math.cos(angle) / Math.max(d, 1e-6);
        return new Vec3(delta.x * h, speed * Math.sin(angle), delta.z * h);
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (event.getEntity() instanceof Witch witch) {
            // Witches already have a ranged goal and may pass through here again, so both goals
            // are removed first to keep them from piling up.
            witch.goalSelector.removeAllGoals(g -> g instanceof RangedAttackGoal || g instanceof SummonGoal);
            // Attack interval 60 ticks; the first argument is the goal's speed modifier, which
            // here is the potion speed constant.
            witch.goalSelector.addGoal(2, new RangedAttackGoal(witch, WITCH_POTION_SPEED, 60, WITCH_ATTACK_RADIUS));
            witch.goalSelector.addGoal(2, new SummonGoal(witch, () -> EntityTypes.WOLF, WITCH_WOLVES, WITCH_SUMMON_COOLDOWN));
        } else if (event.getEntity() instanceof Squid squid) {
            squid.goalSelector.addGoal(2, new SquidHuntGoal(squid));
        } else if (event.getEntity() instanceof Projectile projectile
                && !event.loadedFromDisk()
                && !((ProjectileAccessor) projectile).mite$hasBeenShot()) {
            // The fresh-shot guard keeps chunk loads from re-rolling the flame and re-leading the track.
            aim(projectile);
        }
    }

    /**
     * Aims a fresh projectile: skeleton arrows lead their target and are sometimes lit when the skeleton
     * burns, blaze and ghast fireballs lead their target, and witch potions beyond vanilla's reach are
     * lobbed along a ballistic arc.
     */
    static void aim(Projectile projectile) {
        // Only arrows shot by skeletons are changed; arrows from players or dispensers keep their
        // flight.
        if (projectile instanceof AbstractArrow && projectile.getOwner() instanceof AbstractSkeleton skeleton) {
            // With odds of 2, about half of a burning skeleton's arrows catch fire.
            if (skeleton.isOnFire() && skeleton.getRandom().nextInt(BURNING_ARROW_ODDS) == 0) {
                projectile.igniteForSeconds(100);
            }
            if (skeleton.getTarget() != null) {
                projectile.setDeltaMovement(lead(
                        projectile.getDeltaMovement(),
                        skeleton.getTarget().getKnownMovement()));
            }
        } else if (projectile instanceof AbstractHurtingProjectile
                && projectile.getOwner() instanceof Mob owner
                && (owner instanceof Blaze || owner instanceof Ghast)
                && owner.getTarget() != null) {
            projectile.setDeltaMovement(leadFireball(
                    projectile.getDeltaMovement(),
                    owner.getTarget().position().subtract(projectile.position()),
                    owner.getTarget().getKnownMovement()));
        } else if (projectile instanceof AbstractThrownPotion && projectile.getOwner() instanceof Witch witch
                && witch.getTarget() != null) {
            LivingEntity target = witch.getTarget();
            // Aims at the middle of the target's height, not its feet.
            Vec3 delta = target.position().add(0, target.getBbHeight() / 2, 0).subtract(projectile.position());
            if (delta.horizontalDistance() <= VANILLA_POTION_REACH) {
                // Close throws keep vanilla's aim.
                return;
            }
            // The ballistic arc is worked out for a standing target, and the target's horizontal
            // motion is then added on top.
            projectile.setDeltaMovement(lead(ballistic(delta, WITCH_POTION_SPEED, POTION_GRAVITY), target.getKnownMovement()));
        }
    }

    private static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (event.getEntity() instanceof Creeper creeper) {
            // Set once at spawn, so a change to the config reaches only creepers that spawn
            // afterwards.
            creeper.explosionRadius = radius(creeper);
        }
    }

    /** A creeper's explosion radius from the config, doubled for infernal creepers. */
    public static int radius(Creeper creeper) {
        // Example: a config radius of 3 gives 3 for ordinary creepers and 6 for infernal ones.
        return MiteConfig.CREEPER_EXPLOSION_RADIUS.get() * (creeper instanceof InfernalCreeper ? InfernalCreeper.RADIUS_MULTIPLIER : 1);
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener(VanillaMobRules::onJoin);
        NeoForge.EVENT_BUS.addListener(VanillaMobRules::onFinalizeSpawn);
    }
}
