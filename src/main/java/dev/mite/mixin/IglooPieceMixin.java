/*
 * Igloo pieces get Trading.NO_VILLAGERS added as an extra processor to the placement settings that
 * makeSettings already built.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.mite.trading.Trading;

import net.minecraft.world.level.levelgen.structure.structures.IglooPieces;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Igloo pieces are placed without villagers. */
@Mixin(IglooPieces.IglooPiece.class)
abstract class IglooPieceMixin {

    @ModifyReturnValue(method = "makeSettings", at = @At("RETURN"))
    private static StructurePlaceSettings mite$noVillagers(StructurePlaceSettings settings) {
        // addProcessor returns the same settings object, now holding vanilla's processors plus
        // this one.
        return settings.addProcessor(Trading.NO_VILLAGERS);
    }
}
