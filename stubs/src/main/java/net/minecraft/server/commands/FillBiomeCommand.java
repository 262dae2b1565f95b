// Stand-in for Minecraft's FillBiomeCommand: paints a box of a level with one biome.
package net.minecraft.server.commands;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public final class FillBiomeCommand {
    private FillBiomeCommand() {}
    public static int fill(ServerLevel level, BlockPos from, BlockPos to, Holder<Biome> biome) {
        int n = 0;
        // The game's command works in four-block cells and refuses a box over its size limit; this
        // stub sets every block with no limit and returns the block count.
        for (BlockPos p : BlockPos.betweenClosed(from, to)) { level.setBiome(p, biome); n++; }
        return n;
    }
}
