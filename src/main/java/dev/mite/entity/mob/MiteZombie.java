package dev.mite.entity.mob;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

/**
 * Shared base for the zombie-frame mobs.
 *
 * <ul>
 *   <li>No {@linkplain Zombie} reinforcements.
 *   <li>No conversion in water.
 * </ul>
 * Targeting, hitbox and attack come from the zombie.
 */
public abstract class MiteZombie extends Zombie {
    protected MiteZombie(EntityType<? extends Zombie> type, Level level, int xpMultiplier) {
        super(type, level);
        // Scales the base XP reward by the mob's multiplier.
        xpReward *= xpMultiplier;
    }

    static AttributeSupplier.Builder attributes(double health, double damage, double speed) {
        // Zombie defaults with the given stats.
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void randomizeReinforcementsChance() {
        // Zeroed on every randomize call, so these mobs never summon extra zombies when hurt.
        getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0.0);
    }

    // Skips Zombie's random attribute bonuses.
    @Override
    protected void handleAttributes(float difficultyModifier, EntitySpawnReason spawnReason) {
    }

    @Override
    protected boolean convertsInWater() {
        // Stops these mobs from turning into drowned.
        return false;
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            @Nullable SpawnGroupData spawnGroupData) {
        // Without group data Zombie would roll for a baby or a jockey; an all-false one skips that.
        return super.finalizeSpawn(
                level,
                difficulty,
                spawnReason,
                spawnGroupData == null ? new ZombieGroupData(false, false) : spawnGroupData);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Uses the zombie's own sound when MobSounds has none for this type.
        return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound());
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return MobSounds.get(getType(), MobSounds.Kind.HURT, super.getHurtSound(source));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return MobSounds.get(getType(), MobSounds.Kind.DEATH, super.getDeathSound());
    }
}
