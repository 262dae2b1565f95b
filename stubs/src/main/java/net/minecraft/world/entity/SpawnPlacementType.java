// Stand-in for Minecraft's SpawnPlacementType: whether a position suits a kind of spawn.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

@FunctionalInterface
public interface SpawnPlacementType {
    /**
     * Lacks Minecraft's adjustSpawnPosition default method.
     */
    boolean isSpawnPositionOk(LevelReader level, BlockPos pos, EntityType<?> type);
}
