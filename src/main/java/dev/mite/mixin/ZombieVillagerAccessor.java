/*
 * Lets other code call ZombieVillager's private startConverting with a starter UUID, which may be
 * null, and a delay.
 */
package dev.mite.mixin;

import java.util.UUID;

import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ZombieVillager.class)
public interface ZombieVillagerAccessor {
  @Invoker("startConverting")
  void mite$startConverting(@Nullable UUID starter, int delay);
}
