// Stand-in for Minecraft's NBT Tag: one value of a named-binary-tag tree.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    Tag copy();
    default Optional<String> asString() { return Optional.empty(); }
    default Optional<Number> asNumber() { return Optional.empty(); }
}
