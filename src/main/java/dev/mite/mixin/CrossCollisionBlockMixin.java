/*
 * Changes the collision of cross-collision blocks such as fences and panes. After vanilla
 * getCollisionShape returns, PlayerMovement.hopsFence checks the block and the collision context.
 * If it approves, the state's outline shape replaces the collision shape.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.mite.player.PlayerMovement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** When PlayerMovement lets the entity hop the block, its collision shape is
 *  the block's outline shape instead. */
@Mixin(CrossCollisionBlock.class)
abstract class CrossCollisionBlockMixin {

    @ModifyReturnValue(method = "getCollisionShape", at = @At("RETURN"))
    private VoxelShape mite$fenceHop(VoxelShape shape, BlockState state, BlockGetter level,
            BlockPos pos, CollisionContext context) {
        // The outline shape is used; for a fence it is lower than the raised collision shape,
        // which lets the entity get over it.
        return PlayerMovement.hopsFence((Block) (Object) this, context)
                ? state.getShape(level, pos, context) : shape;
    }
}
