// Stand-in for Minecraft's WorldGenerationContext: the lowest generated Y and the generated depth of a level.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class WorldGenerationContext {
    private final int minY;
    private final int height;

    public WorldGenerationContext(ChunkGenerator generator, LevelHeightAccessor level) {
        // Generator ignored; Minecraft also clamps to its bounds.
        this.minY = level.getMinY();
        this.height = level.getHeight();
    }

    public int getMinGenY() { return minY; }

    public int getGenDepth() { return height; }
}
