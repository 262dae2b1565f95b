/*
 * Adds a heat status value to every furnace-type menu and exposes it through FurnaceHeat.Status.
 * The injection runs after the constructor that takes the furnace's container has finished. It
 * registers a data slot built from that container, so the menu's usual data sync carries the
 * value. mite$heatStatus then reads whatever value that slot holds on either side.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.mite.metallurgy.FurnaceHeat;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The furnace menu syncs the heat status word, which the furnace screen reads. */
@Mixin(AbstractFurnaceMenu.class)
abstract class AbstractFurnaceMenuMixin extends AbstractContainerMenu implements FurnaceHeat.Status {
    /**
     * Null until the injected constructor tail runs, then set once for each menu instance.
     */
    @Unique
    private DataSlot mite$status;

    protected AbstractFurnaceMenuMixin(MenuType<?> type, int id) {
        super(type, id);
    }

    // The constructor that takes the furnace's container; the client one hands on to it.
    @Inject(method = "<init>(Lnet/minecraft/world/inventory/MenuType;Lnet/minecraft/world/item/crafting/RecipeType;Lnet/minecraft/resources/ResourceKey;Lnet/minecraft/world/inventory/RecipeBookType;ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/Container;Lnet/minecraft/world/inventory/ContainerData;)V",
            at = @At("TAIL"))
    private void mite$addStatus(CallbackInfo ci, @Local(argsOnly = true) Container container) {
        // Registering at TAIL puts this slot after the vanilla furnace data. Server and client run
        // this same constructor, so the slot indices line up on both sides.
        mite$status = addDataSlot(FurnaceHeat.statusSlot(container));
    }

    @Override
    public int mite$heatStatus() {
        // The injected constructor must have run, because mite$status is null before that.
        return mite$status.get();
    }
}
