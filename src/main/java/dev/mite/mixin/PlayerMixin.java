/*
 * Redirects four Player checks to the mod's systems: whether the player may eat, the XP needed for
 * the next level, the exhaustion cost of an attack, and whether sprinting is allowed.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.mite.curse.Curses;
import dev.mite.enchanting.EnchantmentEffects;
import dev.mite.metabolism.MetabolismService;
import dev.mite.player.PlayerLevel;
import dev.mite.player.XpCurve;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(Player.class)
abstract class PlayerMixin {
    @ModifyReturnValue(method = "canEat", at = @At("RETURN"))
    private boolean mite$canEat(boolean canEat) {
        // Metabolism can allow eating when vanilla would refuse, but it can never block eating
        // that vanilla allows.
        return canEat || MetabolismService.wantsFood((Player) (Object) this);
    }

    /** The XP needed for the next level comes from XpCurve instead of vanilla. */
    @ModifyReturnValue(method = "getXpNeededForNextLevel", at = @At("RETURN"))
    private int mite$xpNeededForNextLevel(int vanilla) {
        // The vanilla value is ignored; the span depends only on the level that PlayerLevel.get
        // reports.
        return XpCurve.span(PlayerLevel.get((Player) (Object) this));
    }

    /**
     * Changes the exhaustion amount that attack passes to causeFoodExhaustion.
     */
    @ModifyArg(method = "attack(Lnet/minecraft/world/entity/Entity;)V",
               at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;causeFoodExhaustion(F)V"))
    private float mite$attackCost(float vanilla) {
        // The amount is 0.3 times the enchantment hunger multiplier; for example, a multiplier of
        // 2 gives 0.6.
        return 0.3f * EnchantmentEffects.hungerMultiplier((Player) (Object) this);
    }

    /** Sprinting is allowed only if both metabolism and curses allow it. */
    @ModifyReturnValue(method = "hasEnoughFoodToDoExhaustiveManoeuvres", at = @At("RETURN"))
    private boolean mite$canSprint(boolean canSprint) {
        Player self = (Player) (Object) this;
        // Vanilla's answer is discarded; both mod checks must pass.
        return MetabolismService.canSprint(self) && Curses.canSprint(self);
    }
}
