/*
 * Hooks Block.stepOn so that DirtGravity.onStep is told about each step reaching this method, with
 * the level, the position and the entity that stepped.
 */
package dev.mite.mixin;

import dev.mite.worldgen.DirtGravity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Dirt gravity is checked when something steps on a block. */
@Mixin(Block.class)
abstract class BlockMixin {
    /**
     * Injected at HEAD and not cancellable, so DirtGravity runs first and the block's vanilla
     * stepOn body still runs afterwards.
     */
    @Inject(method = "stepOn", at = @At("HEAD"))
    private void mite$stepOn(Level level, BlockPos pos, BlockState onState, Entity entity, CallbackInfo ci) {
        DirtGravity.onStep(level, pos, entity);
    }
}
