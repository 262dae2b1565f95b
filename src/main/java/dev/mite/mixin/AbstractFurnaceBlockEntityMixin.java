package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.mite.environment.Environment;
import dev.mite.metallurgy.FurnaceHeat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Furnace heat's side of the furnace: the lit flag, the heat gate on smelting, the heat read
 *  at ignition, the result by heat and the batch size; a doused furnace does not burn. The
 *  static smelting steps act on the furnace that serverTick is ticking. */
@Mixin(AbstractFurnaceBlockEntity.class)
abstract class AbstractFurnaceBlockEntityMixin implements FurnaceHeat.Lit {
    @Shadow int litTimeRemaining;

    /**
     * Set at the head of serverTick and never cleared. The static canBurn and burn hooks get no
     * furnace of their own, so they read it; it holds the right furnace only while serverTick
     * runs.
     */
    @Unique
    private static AbstractFurnaceBlockEntity mite$ticking;

    // The batch as counted before burn grows the output and takes its one item.
    @Unique
    private static int mite$batch;

    @Override
    public boolean mite$isLit() {
        // Lit while any burn time is left; zero means the fire is out.
        return litTimeRemaining > 0;
    }

    @Inject(method = "serverTick", at = @At("HEAD"))
    private static void mite$tickStart(ServerLevel level, BlockPos pos, BlockState state,
                                       AbstractFurnaceBlockEntity furnace, CallbackInfo ci) {
        mite$ticking = furnace;
    }

    @ModifyReturnValue(method = "canBurn", at = @At("RETURN"))
    private static boolean mite$canSmelt(boolean canBurn) {
        // Vanilla's answer comes first, so the heat and douse checks run only when vanilla would
        // smelt; either one can veto it.
        return canBurn && FurnaceHeat.canSmelt(mite$ticking)
                && !Environment.isDoused(mite$ticking.getLevel(), mite$ticking.getBlockPos(), mite$ticking.getBlockState());
    }

    // serverTick reads the fuel's burn duration only when it lights the furnace.
    @ModifyExpressionValue(method = "serverTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity;getBurnDuration"))
    private static int mite$ignite(int duration) {
        // A zero duration is an item that is not fuel. It lights nothing, so it must not count as
        // an ignition.
        if (duration > 0) FurnaceHeat.onIgnite(mite$ticking);
        return duration;
    }

    @ModifyExpressionValue(method = "burn", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/crafting/Recipe;assemble"))
    private static ItemStack mite$heatedResult(ItemStack result) {
        // The recipe's assembled stack is swapped for the one this furnace's heat gives.
        return FurnaceHeat.heatedResult(mite$ticking, result);
    }

    /**
     * HEAD, so the input is counted before burn shrinks it.
     */
    @Inject(method = "burn", at = @At("HEAD"))
    private static void mite$batchStart(CallbackInfoReturnable<Boolean> cir) {
        mite$batch = FurnaceHeat.inputCount(mite$ticking);
    }

    @Inject(method = "burn", at = @At("RETURN"))
    private static void mite$smelt(CallbackInfoReturnable<Boolean> cir) {
        // A false return means burn did nothing, so no smelt is recorded.
        if (cir.getReturnValueZ()) FurnaceHeat.onSmelt(mite$ticking, mite$batch);
    }
}
