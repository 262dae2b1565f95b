package dev.mite.entity.mob;

import dev.mite.entity.ai.SummonGoal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Skeletal summoner that calls up minions and strengthens the skeletons around it.
 */
public class BoneLord extends AbstractSkeleton {
    /**
     * Radius of the healing and speed aura.
     */
    public static final double AURA_RADIUS = 8;

    /**
     * Ticks between aura pulses.
     */
    public static final int AURA_PERIOD = 20;

    /**
     * Ticks of speed each aura pulse grants.
     */
    public static final int AURA_TICKS = 60;

    public static final int MINIONS = 3;
    public static final int SUMMON_COOLDOWN = 400;

    /**
     * Ticks between recalls of idle minions while it has no target.
     */
    public static final int RECALL_PERIOD = 200;

    public BoneLord(EntityType<? extends BoneLord> type, Level level) {
        // MINIONS (3) is reused as the experience multiplier.
        this(type, level, MINIONS);
    }

    /** Lets subclasses scale the experience reward. */
    protected BoneLord(EntityType<? extends BoneLord> type, Level level, int xpMultiplier) {
        super(type, level);
        xpReward *= xpMultiplier;
    }

    /** @see Longdead#attributes */
    public static AttributeSupplier.Builder createAttributes() {
        return Longdead.attributes(20, 5, 0.26);
    }

    /** What it summons: skeletons here, longdead in its upgrade. */
    protected EntityType<? extends Mob> minion() {
        return EntityTypes.SKELETON;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // The same minion() lookup drives both summon and recall, so a subclass that overrides it
        // changes both.
        goalSelector.addGoal(2, new SummonGoal(this, this::minion, MINIONS, SUMMON_COOLDOWN));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Only on the server, once every 20 ticks.
        if (!level().isClientSide() && tickCount % AURA_PERIOD == 0) {
            aura();
        }
        // Recall happens only while it is idle, so minions it needs in a fight are never
        // discarded.
        if (!level().isClientSide() && getTarget() == null && tickCount % RECALL_PERIOD == 0) {
            recall();
        }
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        super.setTarget(target);
        // Once it has fought a player it no longer despawns.
        if (target instanceof Player) {
            setPersistenceRequired();
        }
    }

    /**
     * Discards one nearby summoned minion that has no target.
     */
    public void recall() {
        // Only summoned, idle minions within 16 blocks count, and one is removed per recall pulse.
        level().getEntities(minion(), getBoundingBox().inflate(16), m -> SummonGoal.summoned(m) && m.getTarget() == null).stream()
                .findFirst()
                .ifPresent(Entity::discard);
    }

    /**
     * Heals nearby skeletons and gives them speed.
     */
    void aura() {
        // This includes the BoneLord itself, since it is an AbstractSkeleton inside its own box.
        for (AbstractSkeleton undead : level().getEntitiesOfClass(AbstractSkeleton.class, getBoundingBox().inflate(AURA_RADIUS))) {
            undead.heal(1);
            undead.addEffect(new MobEffectInstance(MobEffects.SPEED, AURA_TICKS), this);
        }
    }

    protected SoundEvent getAmbientSound() {
        return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, SoundEvents.SKELETON_AMBIENT);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return MobSounds.get(getType(), MobSounds.Kind.HURT, SoundEvents.SKELETON_HURT);
    }

    protected SoundEvent getDeathSound() {
        return MobSounds.get(getType(), MobSounds.Kind.DEATH, SoundEvents.SKELETON_DEATH);
    }

    protected SoundEvent getStepSound() {
        return SoundEvents.SKELETON_STEP;
    }
}
