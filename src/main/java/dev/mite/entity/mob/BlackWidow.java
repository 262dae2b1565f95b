/*
 * A spider variant with more health, damage and follow range that poisons any living target it
 * lands a hit on, and spawns half as often as ordinary monsters. Its ambient, hurt and death
 * sounds are looked up per entity type through MobSounds, with the spider's own sounds handed in
 * for that lookup.
 */
package dev.mite.entity.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Spider that poisons what it bites.
 */
public class BlackWidow extends Spider {
    /**
     * Ticks of poison a successful bite leaves behind.
     */
    public static final int POISON_TICKS = 140;

    /**
     * The experience scaling runs after super sets the spider's reward and uses integer division,
     * so a base of 6 gives 48 / 5 = 9.
     */
    public BlackWidow(EntityType<? extends BlackWidow> type, Level level) {
        super(type, level);
        // Eight fifths of a spider's experience.
        xpReward = xpReward * 8 / 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the spider's attribute set and overrides three of its values, keeping the
        // rest.
        return Spider.createAttributes()
                .add(Attributes.MAX_HEALTH, 12.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // The poison only follows a hit that vanilla reports as landed, and only on living
        // targets.
        if (hit && target instanceof LivingEntity living) {
            // Passing this spider as the source credits it with the effect.
            living.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS), this);
        }
        return hit;
    }

    /**
     * The ordinary monster spawn rules, passed only half of the time.
     */
    public static boolean checkSpawnRules(
            EntityType<? extends Mob> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // The coin flip is checked first, so half of all attempts fail before the monster rules
        // run at all.
        return random.nextBoolean() && Monster.checkMonsterSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // The hurt and death sounds below follow the same per-type lookup.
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
