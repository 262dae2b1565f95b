/*
 * Takes over FoodData's per-tick hunger logic. Eating only adds to a pending food counter, while
 * vanilla exhaustion still collects in exhaustionLevel. On each tick, both totals are read, set
 * back to zero and passed to MetabolismService.tick instead of running the vanilla tick body.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.mite.metabolism.MetabolismService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/** Replaces vanilla hunger: eaten food and exhaustion are collected and handed
 *  to MetabolismService on each tick. */
@Mixin(FoodData.class)
abstract class FoodDataMixin {
    @Shadow
    private float exhaustionLevel;

    @Unique
    private int mite$pendingFood;

    @WrapMethod(method = "tick")
    private void mite$tick(ServerPlayer player, Operation<Void> original) {
        float exhaustion = exhaustionLevel;
        int food = mite$pendingFood;
        // Both are cleared before the call, so each unit is handed over once. Exhaustion added
        // during MetabolismService.tick is kept for the next tick.
        exhaustionLevel = 0f;
        mite$pendingFood = 0;
        MetabolismService.tick(player, (FoodData) (Object) this, exhaustion, food);
    }

    @WrapMethod(method = "eat(IF)V")
    private void mite$eat(int food, float saturationModifier, Operation<Void> original) {
        // Saturation is ignored; only the food amount is kept, and several meals within one tick
        // add up.
        mite$pendingFood += food;
    }

    @WrapMethod(method = "eat(Lnet/minecraft/world/food/FoodProperties;)V")
    private void mite$eat(FoodProperties properties, Operation<Void> original) {
    }
}
