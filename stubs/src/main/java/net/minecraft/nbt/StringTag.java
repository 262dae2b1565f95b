// Stand-in for Minecraft's StringTag: one string value.
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String v) { return new StringTag(v); }
    @Override public Tag copy() { return this; }
    @Override public Optional<String> asString() { return Optional.of(value); }
    /**
     * Inner quotes are not escaped, unlike Minecraft.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
