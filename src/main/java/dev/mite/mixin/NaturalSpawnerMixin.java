/*
 * Widens NaturalSpawner.isValidEmptySpawnBlock. After vanilla computes its answer,
 * SpawnSurfaces.shallowWater gets the same level, position, block state, fluid state and entity
 * type, and may turn a false into true.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.mite.entity.ai.SpawnSurfaces;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The spawner's empty-block test: a block that is already valid stays valid,
 * and SpawnSurfaces may also allow shallow water.
 */
@Mixin(NaturalSpawner.class)
public abstract class NaturalSpawnerMixin {

    @ModifyReturnValue(method = "isValidEmptySpawnBlock", at = @At("RETURN"))
    private static boolean mite$shallowWater(
            boolean valid, BlockGetter level, BlockPos pos, BlockState state,
            FluidState fluidState, EntityType<?> type) {
        // The short-circuit OR consults shallowWater only when vanilla said no. It can never make
        // a valid block invalid.
        return valid || SpawnSurfaces.shallowWater(level, pos, state, fluidState, type);
    }
}
