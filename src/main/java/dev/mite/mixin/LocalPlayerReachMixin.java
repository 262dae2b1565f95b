/*
 * On the client, the hit result from LocalPlayer.raycastHitResult is replaced by what
 * Reach.filterPick returns, before any caller sees it.
 */
package dev.mite.mixin;

import dev.mite.harvest.Reach;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The client half of reach: the crosshair pick is filtered by Reach.
 */
@Mixin(LocalPlayer.class)
abstract class LocalPlayerReachMixin {
    @Inject(method = "raycastHitResult", at = @At("RETURN"), cancellable = true)
    private void mite$reach(float a, Entity cameraEntity, CallbackInfoReturnable<HitResult> cir) {
        // Passes the camera entity's eye position at partial tick a, the point the pick starts
        // from. Reach then measures from the same origin.
        cir.setReturnValue(Reach.filterPick((LocalPlayer) (Object) this,
                cir.getReturnValue(), cameraEntity.getEyePosition(a)));
    }
}
