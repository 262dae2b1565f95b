// Stand-in for Minecraft's SpawnPlacementTypes: ground, water, lava and free placement checks, done plainly on block and fluid states.
package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.NaturalSpawner;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    /**
     * Unlike Minecraft, skips the world-border and block-above checks.
     */
    SpawnPlacementType IN_WATER = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.WATER);
    SpawnPlacementType IN_LAVA = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.LAVA);
    /** A floor that is a valid spawn for the type, and the spawner's empty-block test at the position and above it. */
    SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), type)
            && NaturalSpawner.isValidEmptySpawnBlock(level, pos, level.getBlockState(pos), level.getFluidState(pos), type)
            && NaturalSpawner.isValidEmptySpawnBlock(level, pos.above(), level.getBlockState(pos.above()), level.getFluidState(pos.above()), type);
}
