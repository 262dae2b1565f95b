// Stand-in for Minecraft's IntTag: one int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public Number box() { return value; }
    @Override public String toString() { return String.valueOf(value); }
}
