/*
 * Accessor mixin: casting a Projectile to this interface reads its hasBeenShot field.
 */
package dev.mite.mixin;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Whether a projectile has been shot. */
@Mixin(Projectile.class)
public interface ProjectileAccessor {
    @Accessor("hasBeenShot")
    boolean mite$hasBeenShot();
}
