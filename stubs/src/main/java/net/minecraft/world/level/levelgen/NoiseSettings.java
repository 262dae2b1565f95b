// Stand-in for Minecraft's NoiseSettings: the lowest Y and the height of a noise generator.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height) {
    public static NoiseSettings create(int minY, int height) { return new NoiseSettings(minY, height); }
}
