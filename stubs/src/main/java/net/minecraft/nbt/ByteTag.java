// Stand-in for Minecraft's ByteTag: one byte value.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override public Number box() { return value; }
    /**
     * Prints the bare number, unlike Minecraft's SNBT form, which adds a b suffix (1b).
     */
    @Override public String toString() { return String.valueOf(value); }
}
