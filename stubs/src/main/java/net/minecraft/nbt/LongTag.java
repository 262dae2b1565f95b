// Stand-in for Minecraft's LongTag: one long value.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public Number box() { return value; }
    /**
     * Prints the bare number, unlike Minecraft's SNBT form, which adds an L suffix (1L).
     */
    @Override public String toString() { return String.valueOf(value); }
}
