/*
 * Tells HorseTaming whenever the bucking goal's tick reaches its makeMad call, which is the moment
 * the horse throws its rider.
 */
package dev.mite.mixin;

import dev.mite.farming.livestock.HorseTaming;

import net.minecraft.world.entity.ai.goal.RunAroundLikeCrazyGoal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Horse taming's side of bucking: a horse that throws its rider refuses riders for a while. */
@Mixin(RunAroundLikeCrazyGoal.class)
abstract class RunAroundLikeCrazyGoalMixin {
    @Shadow @Final private AbstractHorse horse;

    /**
     * Runs just before each makeMad call in tick, so HorseTaming sees the horse before makeMad has
     * acted.
     */
    @Inject(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/animal/equine/AbstractHorse;makeMad()V"))
    private void mite$riderThrown(CallbackInfo ci) {
        HorseTaming.onRiderThrown(horse);
    }
}
