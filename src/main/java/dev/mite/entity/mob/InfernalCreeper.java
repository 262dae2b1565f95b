package dev.mite.entity.mob;

import dev.mite.core.Formulas;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;

/**
 * A stronger creeper: double the blast radius, triple the XP.
 */
public class InfernalCreeper extends Creeper {
    // Blast radius multiplier over a plain creeper.
    public static final int RADIUS_MULTIPLIER = 2;

    public InfernalCreeper(EntityType<? extends InfernalCreeper> type, Level level) {
        super(type, level);
        // Triples whatever XP the Creeper constructor set; a change there is scaled too.
        xpReward *= 3;
        // Blast radius is an int, so the default of 3 becomes 6.
        explosionRadius *= RADIUS_MULTIPLIER;
    }

    /**
     * Whether a creeper spawning at {@code y} becomes an infernal one: a coin flip, and only below a
     * randomly rolled mapped depth.
     */
    public static boolean replacesCreeper(RandomSource random, double y) {
        // A fresh depth bound in 0 to 39 is mapped for each check, and it is rolled only after the
        // coin comes up true.
        return random.nextBoolean() && y < Formulas.mapDepth(random.nextInt(40));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Falls back to the creeper's own sound when MobSounds has none for this type.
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
