// Stand-in for Minecraft's NormalNoise: only its parameter record; noise is not sampled.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

public class NormalNoise {
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
    }
}
