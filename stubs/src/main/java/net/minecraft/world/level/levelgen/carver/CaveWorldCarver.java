// Stand-in for Minecraft's CaveWorldCarver: a cave carver's probability and height, held as given.
package net.minecraft.world.level.levelgen.carver;

import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;

public record CaveWorldCarver(float probability, HeightProvider y) implements WorldCarver<CaveWorldCarver> {
}
