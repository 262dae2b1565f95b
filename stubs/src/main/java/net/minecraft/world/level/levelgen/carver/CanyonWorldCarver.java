// Stand-in for Minecraft's CanyonWorldCarver: a canyon carver's settings, held as given.
package net.minecraft.world.level.levelgen.carver;

import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;

public record CanyonWorldCarver(float probability, HeightProvider y, Object verticalRotation, Object shape) implements WorldCarver<CanyonWorldCarver> {
}
