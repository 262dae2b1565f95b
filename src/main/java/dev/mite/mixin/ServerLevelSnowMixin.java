package dev.mite.mixin;

import dev.mite.farming.SoilRules;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Snowfall's side of SoilRules: after each precipitation tick, SoilRules
 *  looks at the position. */
@Mixin(ServerLevel.class)
abstract class ServerLevelSnowMixin {

    /**
     * At TAIL, any snow or ice that vanilla just placed for this position is already in the world
     * when SoilRules.snowfall looks at it.
     */
    @Inject(method = "tickPrecipitation", at = @At("TAIL"))
    private void mite$snowKillsCrops(BlockPos pos, CallbackInfo ci) {
        SoilRules.snowfall((ServerLevel) (Object) this, pos);
    }
}
