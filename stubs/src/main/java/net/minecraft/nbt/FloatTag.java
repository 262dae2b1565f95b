// Stand-in for Minecraft's FloatTag: one float value.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float v) { return new FloatTag(v); }
    @Override public Number box() { return value; }
    /**
     * Prints the bare number, unlike Minecraft's SNBT form, which adds an f suffix (1.0f).
     */
    @Override public String toString() { return String.valueOf(value); }
}
