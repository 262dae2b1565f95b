/*
 * Lets FarmingRules stop a mushroom's random tick. When rainStopsMushroom returns true for the
 * level, position and state, the tick is cancelled before the vanilla spreading logic runs.
 */
package dev.mite.mixin;

import dev.mite.farming.FarmingRules;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Rain can stop a mushroom's random tick; otherwise the vanilla tick runs. */
@Mixin(MushroomBlock.class)
abstract class MushroomBlockMixin {

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void mite$rain(BlockState state, ServerLevel level, BlockPos pos,
            RandomSource random, CallbackInfo ci) {
        // When the rule returns false, nothing is changed and the vanilla random tick runs with
        // its usual chances.
        if (FarmingRules.rainStopsMushroom(level, pos, state)) ci.cancel();
    }
}
