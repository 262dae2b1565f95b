package dev.mite.entity.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

// a bat that hunts the nearest player, or else an animal, within HUNT_RANGE and heals
// by the damage its bites deal. the plain vampire bat feeds on animals instead of
// attacking them and then stays sated for a while, ignoring animals.
public class VampireBat extends Bat implements Enemy {
    public static final double HUNT_RANGE = 16.0D; // how far a bat scouts for prey
    public static final int BITE_COOLDOWN = 20; // ticks between bites
    public static final int FEED_COOLDOWN = 1200; // ticks a bat stays sated after feeding; while sated it ignores animals

    /**
     * Used both to find prey and to keep it, so a target beyond HUNT_RANGE or no longer attackable
     * is dropped at the next once-a-second check.
     */
    private static final TargetingConditions HUNT = TargetingConditions.forCombat().range(HUNT_RANGE);

    private int biteCooldown;
    private int satedTicks; // > 0 while sated after a feed

    public VampireBat(EntityType<? extends VampireBat> type, Level level, int xp) {
        super(type, level);
        this.xpReward = xp;
    }

    public static AttributeSupplier.Builder createAttributes(double scale) {
        // Health, damage and size all grow with scale; scale 2 gives 6 health and 2 damage.
        return Bat.createAttributes().add(Attributes.MAX_HEALTH, 3.0D * scale)
                .add(Attributes.ATTACK_DAMAGE, 1.0D * scale)
                .add(Attributes.SCALE, scale)
                .add(Attributes.FOLLOW_RANGE, HUNT_RANGE);
    }

    public boolean feedsOnLivestock() {
        // Only the plain vampire bat type counts; other types using this class attack animals
        // instead of feeding.
        return this.getType() == MobContent.VAMPIRE_BAT.get();
    }

    public boolean isSated() {
        return this.satedTicks > 0;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Both counters stop at 0, and satedTicks counts down only while the server ticks this AI.
        if (this.biteCooldown > 0) {
            this.biteCooldown--;
        }
        if (this.satedTicks > 0) {
            this.satedTicks--;
        }

        // a sated livestock feeder drops an animal target
        LivingEntity target = this.getTarget();
        // A target set earlier is dropped here, so being sated overrides any animal target, even
        // one set from outside.
        if (target instanceof Animal && this.feedsOnLivestock() && this.isSated()) {
            target = null;
            this.setTarget(null);
        }

        // once a second, look for new prey if there is no valid target
        if (this.tickCount % 20 == 0 && (target == null || !HUNT.test(level, this, target))) {
            target = this.findPrey(level);
            this.setTarget(target);
        }

        if (target != null && target.isAlive()) {
            // steer toward the prey's eyes and bite when in reach
            this.setResting(false);
            Vec3 toPrey = target.getEyePosition().subtract(this.position());
            Vec3 velocity = this.getDeltaMovement();
            // Each tick closes 10% of the gap to a fixed cruise speed, 0.5 sideways and 0.7 up or
            // down, so the bat turns smoothly rather than aiming exactly.
            Vec3 next = velocity.add((Math.signum(toPrey.x) * 0.5D - velocity.x) * 0.1D,
                    (Math.signum(toPrey.y) * 0.7D - velocity.y) * 0.1D,
                    (Math.signum(toPrey.z) * 0.5D - velocity.z) * 0.1D);
            this.setDeltaMovement(next);
            // Turns to face the direction it moves; the minus 90 turns the atan2 angle into a yaw.
            this.setYRot(this.getYRot() + Mth.wrapDegrees((float) (Mth.atan2(next.z, next.x) * (180.0F / (float) Math.PI)) - 90.0F - this.getYRot()));
            this.zza = 0.5F;

            // The cooldown is set before the bite, so it still runs after a miss or a feed that
            // dealt nothing.
            if (this.biteCooldown == 0 && this.isWithinMeleeAttackRange(target)) {
                this.biteCooldown = BITE_COOLDOWN;
                if (target instanceof Animal animal && this.feedsOnLivestock()) {
                    this.feed(level, animal);
                } else {
                    this.doHurtTarget(level, target);
                }
            }
        } else {
            super.customServerAiStep(level);
        }
    }

    private @Nullable LivingEntity findPrey(ServerLevel level) {
        // Players always come first; animals are searched only when no player is in range.
        LivingEntity living = level.getNearestPlayer(HUNT, this);
        // players first; animals unless this is a sated livestock feeder
        if (living == null && !(this.feedsOnLivestock() && this.isSated())) {
            living = level.getNearestEntity(Animal.class, HUNT, this, this.getX(), this.getY(), this.getZ(),
                    this.getBoundingBox().inflate(HUNT_RANGE));
        }
        return living;
    }

    // bites the animal without killing it (leaves at least 1 health) and heals by the damage dealt
    public void feed(ServerLevel level, Animal animal) {
        float before = animal.getHealth();
        // Capped at health minus 1 so feeding never kills; an animal at 1 health or less takes
        // nothing.
        float bite = Math.min((float) this.getAttributeValue(Attributes.ATTACK_DAMAGE), before - 1.0F);
        if (bite > 0.0F && animal.hurtServer(level, this.damageSources().mobAttack(this), bite)) {
            // Heals by the health really lost, which can be less than the bite after armor or
            // other reductions.
            this.heal(Math.max(0.0F, before - animal.getHealth()));
        }
        // Sated and untargeted even when no damage was dealt, so the bat does not keep biting a
        // 1-health animal.
        this.satedTicks = FEED_COOLDOWN;
        this.setTarget(null);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Health is read before the attack so the heal matches the damage dealt; non-living
        // targets give no heal.
        float before = target instanceof LivingEntity living ? living.getHealth() : 0.0F;
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt && target instanceof LivingEntity living) {
            this.heal(Math.max(0.0F, before - living.getHealth())); // the vampire drinks
        }
        return hurt;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Saved so a sated bat stays sated after reloading; the bite cooldown is not saved and
        // starts at 0.
        output.putInt("Sated", this.satedTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.satedTicks = input.getIntOr("Sated", 0);
    }

    @Override
    public net.minecraft.sounds.@Nullable SoundEvent getAmbientSound() { return MobSounds.get(this.getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound()); }
    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) { return MobSounds.get(this.getType(), MobSounds.Kind.HURT, super.getHurtSound(source)); }
    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() { return MobSounds.get(this.getType(), MobSounds.Kind.DEATH, super.getDeathSound()); }
}
