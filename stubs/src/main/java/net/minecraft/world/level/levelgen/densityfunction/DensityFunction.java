// Stand-in for Minecraft's DensityFunction: a node of a density-function tree; not evaluated here.
package net.minecraft.world.level.levelgen.densityfunction;

public interface DensityFunction {
    default DensityFunction squeeze() { return new DensityFunctions.Op("squeeze", this); }
}
