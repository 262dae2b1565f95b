/*
 * Mixin generates this setter's body, which writes the given vector straight into Squid's private
 * movementVector field.
 */
package dev.mite.mixin;

import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Makes the squid's stored movement vector settable. */
@Mixin(Squid.class)
public interface SquidAccessor {
  @Accessor("movementVector")
  void mite$setMovementVector(Vec3 value);
}
