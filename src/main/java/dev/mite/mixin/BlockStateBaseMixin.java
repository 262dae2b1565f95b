package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.mite.entity.ai.SpawnSurfaces;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Extra spawn floors: a block that is already a valid spawn stays one, and
 * SpawnSurfaces may allow more.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {

    @ModifyReturnValue(method = "isValidSpawn", at = @At("RETURN"))
    private boolean mite$extraFloor(
            boolean valid, BlockGetter level, BlockPos pos, EntityType<?> type) {
        // A vanilla true is never overturned; SpawnSurfaces is consulted only when vanilla says
        // no, so it can add floors but not remove any.
        return valid || SpawnSurfaces.extraFloor(
                (BlockState) (Object) this, level, pos, type);
    }
}
