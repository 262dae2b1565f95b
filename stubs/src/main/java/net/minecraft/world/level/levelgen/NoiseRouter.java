// Stand-in for Minecraft's NoiseRouter: the density functions a noise generator reads.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;

public record NoiseRouter(DensityFunction barrier, DensityFunction fluidLevelFloodedness, DensityFunction fluidLevelSpread,
        DensityFunction lava, DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
        DensityFunction finalDensity) {
}
