// Stand-in for Minecraft's TestEnvironmentDefinition: sets a level up for a test and tears it down again.
package net.minecraft.gametest.framework;

import com.mojang.serialization.MapCodec;

import net.minecraft.server.level.ServerLevel;

public interface TestEnvironmentDefinition<SaveData> {
    SaveData setup(ServerLevel level);

    default void teardown(ServerLevel level, SaveData saveData) {
    }

    MapCodec<? extends TestEnvironmentDefinition<SaveData>> codec();
}
