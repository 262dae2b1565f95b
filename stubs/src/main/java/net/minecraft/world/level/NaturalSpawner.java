// Stand-in for Minecraft's NaturalSpawner: natural mob spawning; the spawning cycle is not rebuilt.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    /** Whether a mob may stand in the block: nothing to collide with and no fluid. */
    public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluidState, EntityType<?> type) {
        // The type is ignored here, unlike Minecraft.
        return state.getCollisionShape(level, pos).isEmpty() && fluidState.isEmpty();
    }
}
