// Stand-in for Minecraft's DensityFunctions: builds density-function trees as plain nodes.
package net.minecraft.world.level.levelgen.densityfunction;

import java.util.List;

import net.minecraft.core.Holder;

public final class DensityFunctions {
    private DensityFunctions() {}

    public record Op(String type, List<Object> arguments) implements DensityFunction {
        Op(String type, Object... arguments) {
            this(type, List.of(arguments));
        }
    }

    public record HolderHolder(Holder<DensityFunction> function) implements DensityFunction {
    }

    public static DensityFunction zero() { return constant(0.0); }

    public static DensityFunction constant(double value) { return new Op("constant", value); }

    public static DensityFunction add(DensityFunction a, DensityFunction b) { return new Op("add", a, b); }

    public static DensityFunction mul(DensityFunction a, DensityFunction b) { return new Op("mul", a, b); }

    public static DensityFunction interpolated(DensityFunction f, int cellWidth, int cellHeight) { return new Op("interpolated", f, cellWidth, cellHeight); }

    public static DensityFunction blendDensity(DensityFunction f) { return new Op("blend_density", f); }

    public static DensityFunction lerp(DensityFunction delta, float start, DensityFunction end) { return new Op("lerp", delta, start, end); }

    public static DensityFunction yClampedGradient(int fromY, int toY, double fromValue, double toValue) {
        return new Op("y_clamped_gradient", fromY, toY, fromValue, toValue);
    }

    public static DensityFunction beardifier() { return new Op("beardifier"); }
}
