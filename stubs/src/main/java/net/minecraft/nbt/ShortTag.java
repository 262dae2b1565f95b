// Stand-in for Minecraft's ShortTag: one short value.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short v) { return new ShortTag(v); }
    @Override public Number box() { return value; }
    /**
     * Prints the bare number, unlike Minecraft's SNBT form, which adds an s suffix (1s).
     */
    @Override public String toString() { return String.valueOf(value); }
}
