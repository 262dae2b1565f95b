/*
 * Wraps the heal call inside the regeneration and instant health/harm effects, skipping it
 * whenever MetabolismService.effectHeals returns false.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.mite.metabolism.MetabolismService;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Metabolism's side of the healing effects: regeneration and instant health heal only whom
 *  MetabolismService lets them. */
@Mixin(targets = {"net.minecraft.world.effect.RegenerationMobEffect", "net.minecraft.world.effect.HealOrHarmMobEffect"})
abstract class HealingEffectMixin {

    // require = 1 makes startup fail unless at least one heal call is matched across the listed
    // methods of the two targets.
    @WrapOperation(method = {"applyEffectTick", "applyInstantenousEffect"}, require = 1, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;heal(F)V"))
    private void mite$effectHeals(LivingEntity entity, float amount, Operation<Void> original) {
        // When effectHeals is false the heal is skipped entirely, so the effect still applies but
        // restores no health.
        if (MetabolismService.effectHeals(entity)) original.call(entity, amount);
    }
}
