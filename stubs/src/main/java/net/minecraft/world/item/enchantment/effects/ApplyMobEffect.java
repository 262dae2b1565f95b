// Stand-in for Minecraft's ApplyMobEffect: an enchantment effect giving a status effect with level-based duration and amplifier.
package net.minecraft.world.item.enchantment.effects;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.LevelBasedValue;

public record ApplyMobEffect(HolderSet<MobEffect> toApply, LevelBasedValue minDuration, LevelBasedValue maxDuration, LevelBasedValue minAmplifier, LevelBasedValue maxAmplifier) {
    private static float between(LivingEntity e, float min, float max) { return max <= min ? min : min + e.getRandom().nextFloat() * (max - min); }

    public void apply(int level, LivingEntity target) {
        for (Holder<MobEffect> effect : toApply) {
            int duration = Math.round(between(target, minDuration.calculate(level), maxDuration.calculate(level)) * 20.0F);
            int amplifier = Math.max(0, Math.round(between(target, minAmplifier.calculate(level), maxAmplifier.calculate(level))));
            target.addEffect(new MobEffectInstance(effect, duration, amplifier));
            // Only the first effect in the set is applied here, where Minecraft applies one picked
            // at random from the set.
            return;
        }
    }
}
