/*
 * Routes the Crafter's scheduled tick delay through CrafterRules and lets CrafterRules stop a
 * dispense. In neighborChanged and setPlacedBy the scheduleTick call is redirected so
 * CrafterRules.delay receives the vanilla delay and returns the one actually used. dispenseFrom is
 * cancelled at its start when CrafterRules.refuse is true for the position.
 */
package dev.mite.mixin;

import dev.mite.crafting.CrafterRules;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The Crafter's tick delay comes from CrafterRules, and CrafterRules may
 *  refuse to let it dispense. */
@Mixin(CrafterBlock.class)
abstract class CrafterBlockMixin {

    /**
     * A redirect replaces the whole call, so this handler must issue scheduleTick itself; only the
     * delay argument differs from vanilla.
     */
    @Redirect(method = {"neighborChanged", "setPlacedBy"}, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;scheduleTick(Lnet/minecraft/core/BlockPos;" +
                    "Lnet/minecraft/world/level/block/Block;I)V"))
    private void mite$craftTime(Level level, BlockPos pos, Block block, int delay) {
        level.scheduleTick(pos, block, CrafterRules.delay(level, pos, delay));
    }

    @Inject(method = "dispenseFrom", at = @At("HEAD"), cancellable = true)
    private void mite$metalFree(BlockState state, ServerLevel level, BlockPos pos,
            CallbackInfo ci) {
        // Cancelling at HEAD means none of the vanilla dispense body runs for this attempt.
        if (CrafterRules.refuse(level, pos)) ci.cancel();
    }
}
