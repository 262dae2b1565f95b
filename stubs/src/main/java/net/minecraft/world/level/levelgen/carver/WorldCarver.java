// Stand-in for Minecraft's WorldCarver: a carver and its probability; carving is not rebuilt.
package net.minecraft.world.level.levelgen.carver;

public interface WorldCarver<C> {
    float probability();
}
