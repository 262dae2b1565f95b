/*
 * Defines a spider variant with 18 health, 5 attack damage, 40 follow range and three times the
 * inherited XP reward. Its successful bites poison the target for 480 ticks and apply slowness for
 * 50. Ambient, hurt and death sounds are looked up through MobSounds.get by this entity's type,
 * with the matching Spider sound passed as the fallback argument.
 */
package dev.mite.entity.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;

/**
 * A stronger {@link Spider} whose bite poisons and slows.
 */
public class DemonSpider extends Spider {
    /** 24 seconds. */
    public static final int POISON_TICKS = 480;
    /** 2.5 seconds of slowness 6. */
    public static final int SLOWNESS_TICKS = 50;
    public static final int SLOWNESS_AMPLIFIER = 5;

    public DemonSpider(EntityType<? extends DemonSpider> type, Level level) {
        super(type, level);
        // This multiplies whatever xpReward the Spider constructor set, so it must come after
        // super; a base of 5, for example, becomes 15.
        this.xpReward *= 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Spider's builder and adds these three attributes again, so these values
        // replace the spider's own.
        return Spider.createAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // Effects follow only a landed hit on a living target. A missed bite or a non-living
        // target gets nothing, and the hit result is returned unchanged.
        if (hit && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS), this);
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, SLOWNESS_TICKS, SLOWNESS_AMPLIFIER), this);
        }
        return hit;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return MobSounds.get(this.getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound());
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return MobSounds.get(this.getType(), MobSounds.Kind.HURT, super.getHurtSound(source));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return MobSounds.get(this.getType(), MobSounds.Kind.DEATH, super.getDeathSound());
    }
}
