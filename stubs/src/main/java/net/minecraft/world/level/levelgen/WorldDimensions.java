// Stand-in for Minecraft's WorldDimensions: the level stems of a world and the stability check the loader reports.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Lifecycle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public class WorldDimensions {
    public static Lifecycle checkStability(ResourceKey<LevelStem> key, LevelStem dimension) {
        // Always stable; Minecraft may report experimental.
        return Lifecycle.stable();
    }
}
