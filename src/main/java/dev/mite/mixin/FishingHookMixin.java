/*
 * Routes every Mth.nextInt draw in the hook's catching logic through Fishing.timing. That method
 * receives the hook, the bounds, the vanilla draw and the lure speed, and returns the value used
 * instead.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.mite.equipment.Fishing;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/** Fishing's side of the hook: its random timing draws go through Fishing.timing. */
@Mixin(FishingHook.class)
abstract class FishingHookMixin {
    @Shadow @Final private int lureSpeed;

    @WrapOperation(method = "catchingFish", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/util/Mth;nextInt(Lnet/minecraft/util/RandomSource;II)I"))
    private int mite$timing(RandomSource random, int min, int max, Operation<Integer> original) {
        // The vanilla draw is made before Fishing.timing is called, so the random source advances
        // exactly as it would without the wrap.
        return Fishing.timing((FishingHook) (Object) this, random, min, max, original.call(random, min, max), lureSpeed);
    }
}
