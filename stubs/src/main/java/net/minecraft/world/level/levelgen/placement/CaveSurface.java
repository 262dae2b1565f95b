// Stand-in for Minecraft's CaveSurface: the floor or the ceiling of a cave.
package net.minecraft.world.level.levelgen.placement;

public enum CaveSurface {
    CEILING, FLOOR
}
