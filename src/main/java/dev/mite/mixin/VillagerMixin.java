/*
 * Cancels both of Villager's restock checks at their start and forces each to return false. As a
 * result, neither vanilla's conditions nor any later code in those methods runs.
 */
package dev.mite.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Villagers never restock. */
@Mixin(Villager.class)
abstract class VillagerMixin {
  /**
   * On a cancellable callback, setting a return value also cancels the method, so shouldRestock
   * answers false whatever the level or villager state.
   */
  @Inject(method = "shouldRestock", at = @At("HEAD"), cancellable = true)
  private void mite$noRestock(ServerLevel level, CallbackInfoReturnable<Boolean> cir) {
    cir.setReturnValue(false);
  }

  /**
   * canRestock is blocked too, so code that asks it directly also sees no restock.
   */
  @Inject(method = "canRestock", at = @At("HEAD"), cancellable = true)
  private void mite$canRestock(CallbackInfoReturnable<Boolean> cir) {
    cir.setReturnValue(false);
  }
}
