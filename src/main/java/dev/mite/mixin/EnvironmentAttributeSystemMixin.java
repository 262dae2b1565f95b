/*
 * Appends MiteSky's layers to each builder passed to the static addDynamicLayers, after vanilla
 * has added its own dynamic layers for that level.
 */
package dev.mite.mixin;

import dev.mite.lunar.MiteSky;

import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds MiteSky's layers after the vanilla dynamic layers. */
@Mixin(EnvironmentAttributeSystem.class)
abstract class EnvironmentAttributeSystemMixin {

    /**
     * The handler is static because the target method is static.
     */
    @Inject(method = "addDynamicLayers", at = @At("TAIL"))
    private static void mite$layers(EnvironmentAttributeSystem.Builder system, Level level, CallbackInfo ci) {
        MiteSky.addLayers(system, level);
    }
}
