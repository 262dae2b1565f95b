/*
 * Wraps the value returned by checkStability. For the Underworld stem key the result becomes
 * Lifecycle.stable(), and every other key keeps vanilla's result.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.mojang.serialization.Lifecycle;

import dev.mite.dimension.UnderworldContent;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Treats the Underworld dimension as stable, so worlds containing it are not reported as
 * experimental.
 */
@Mixin(WorldDimensions.class)
abstract class WorldDimensionsMixin {
  @ModifyReturnValue(method = "checkStability", at = @At("RETURN"))
  private static Lifecycle mite$stableUnderworld(
      Lifecycle original, ResourceKey<LevelStem> key, LevelStem dimension) {
    // Vanilla's check still runs for the Underworld, and its result is only replaced afterwards.
    // Calling equals on the constant means a null key falls through to the original value.
    return UnderworldContent.STEM.equals(key) ? Lifecycle.stable() : original;
  }
}
