/*
 * Forces MerchantOffer.shouldRewardExp to answer false for every offer.
 */
package dev.mite.mixin;

import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Trades never reward experience. */
@Mixin(MerchantOffer.class)
abstract class MerchantOfferMixin {
    /**
     * Cancelling at HEAD means the offer's stored experience flag is never consulted.
     */
    @Inject(method = "shouldRewardExp", at = @At("HEAD"), cancellable = true)
    private void mite$noTradeXp(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
