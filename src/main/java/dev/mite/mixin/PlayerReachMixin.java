/*
 * Block interaction range is decided by Reach. isWithinBlockInteractionRange is cancelled at its
 * start, and Reach.withinRange's answer is returned for the same position and extra distance.
 */
package dev.mite.mixin;

import dev.mite.harvest.Reach;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reach for block interactions: isWithinBlockInteractionRange is answered by
 * Reach.withinRange.
 */
@Mixin(Player.class)
abstract class PlayerReachMixin {
    @Inject(method = "isWithinBlockInteractionRange", at = @At("HEAD"), cancellable = true)
    private void mite$reach(BlockPos pos, double distance, CallbackInfoReturnable<Boolean> cir) {
        // The vanilla range test never runs, so Reach alone decides, including how the distance
        // argument is used.
        cir.setReturnValue(Reach.withinRange((Player) (Object) this, pos, distance));
    }
}
