/*
 * Zombie variant whose landed melee hit on any living target adds a Slowness effect credited to
 * the ghoul.
 */
package dev.mite.entity.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * A deep zombie whose bite paralyses: a landed hit on a living target gives Slowness VI.
 */
public class Ghoul extends MiteZombie {
    /** 2.5 seconds of slowness 6. */
    public static final int PARALYSIS_TICKS = 50;
    /**
     * Effect amplifiers count from zero, so 5 is level VI.
     */
    public static final int PARALYSIS_AMPLIFIER = 5;

    public Ghoul(EntityType<? extends Ghoul> type, Level level) {
        super(type, level, 2);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return MiteZombie.attributes(20, 5, 0.28);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // A missed swing or a target that is not a LivingEntity gets no effect, and the result of
        // the parent hit is returned unchanged.
        if (hit && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, PARALYSIS_TICKS, PARALYSIS_AMPLIFIER), this);
        }
        return hit;
    }
}
