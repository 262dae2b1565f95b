// Stand-in for Minecraft's LevelData: a level's world settings (hardcore flag, spawn point).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {
    boolean isHardcore();
    RespawnData getRespawnData();

    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) { return new RespawnData(dimension, pos, yaw, pitch); }
    }
}
