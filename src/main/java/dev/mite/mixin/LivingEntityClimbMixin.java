/*
 * Multiplies the climbing constant by a per-entity factor from PlayerMovement, for each living
 * entity.
 */
package dev.mite.mixin;

import dev.mite.player.PlayerMovement;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Scales the 0.2 climbing constant in handleRelativeFrictionAndCalculateMovement
 *  by PlayerMovement's climb factor. */
@Mixin(LivingEntity.class)
abstract class LivingEntityClimbMixin {

    @ModifyConstant(method = "handleRelativeFrictionAndCalculateMovement", constant = @Constant(doubleValue = 0.2))
    private double mite$climbSpeed(double speed) {
        // Example: a factor of 0.5 turns 0.2 into 0.1; a factor of 1.0 keeps vanilla speed.
        return speed * PlayerMovement.climbFactor((LivingEntity) (Object) this);
    }
}
