// Stand-in for Minecraft's DoubleTag: one double value.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    @Override public Number box() { return value; }
    /**
     * Prints the bare number, unlike Minecraft's SNBT form, which adds a d suffix (1.0d).
     */
    @Override public String toString() { return String.valueOf(value); }
}
