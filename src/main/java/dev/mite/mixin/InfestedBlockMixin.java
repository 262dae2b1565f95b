package dev.mite.mixin;

import dev.mite.entity.ai.SilverfishRules;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.InfestedBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** After silverfish come out of an infested block, the stone around that block
 *  may cave in. */
@Mixin(InfestedBlock.class)
public abstract class InfestedBlockMixin {
    @Inject(method = "spawnInfestation", at = @At("TAIL"))
    private void mite$caveIn(ServerLevel level, BlockPos pos, CallbackInfo ci) {
        // Runs at TAIL, after the silverfish has been spawned and the block removed.
        SilverfishRules.caveIn(level, pos, level.getRandom());
    }
}
