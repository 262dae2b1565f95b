// Stand-in for Minecraft's SpawnPlacementTypes: ground, water, lava and free placement checks, done plainly on block and fluid states.
package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    SpawnPlacementType IN_WATER = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.WATER);
    SpawnPlacementType IN_LAVA = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.LAVA);
    SpawnPlacementType ON_GROUND = (level, pos, type) -> {
        var below = level.getBlockState(pos.below());
        return !below.isAir() && level.getBlockState(pos).isAir() && level.getFluidState(pos).isEmpty()
                && level.getBlockState(pos.above()).isAir();
    };
}
