/*
 * Hooks the static grid-refresh routine that crafting menus share, so timed crafting runs only
 * after vanilla has computed the result. Because the injection sits at the method's tail, the
 * result slots already hold the recipe output when TimedCrafting.onResultChanged receives them.
 * The recipe argument is taken only to match the target's signature.
 */
package dev.mite.mixin;

import dev.mite.crafting.TimedCrafting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Timed crafting's side of the crafting grid: the crafting table and the inventory grid both
 *  refresh their result here, and TimedCrafting then hides it and starts the timer. */
@Mixin(CraftingMenu.class)
abstract class CraftingMenuMixin {

    /**
     * The handler is static because the target method is static, and its parameters must mirror
     * the target's.
     */
    @Inject(method = "slotChangedCraftingGrid", at = @At("TAIL"))
    private static void mite$timeCraft(AbstractContainerMenu menu, ServerLevel level, Player player,
                                       CraftingContainer grid, ResultContainer resultSlots,
                                       @Nullable RecipeHolder<CraftingRecipe> recipe, CallbackInfo ci) {
        // Only a ServerPlayer is passed on; for any other Player the vanilla result is left as
        // computed.
        if (player instanceof ServerPlayer serverPlayer) {
            TimedCrafting.onResultChanged(menu, serverPlayer, grid, resultSlots);
        }
    }
}
