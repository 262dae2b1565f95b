// Stand-in for Minecraft's NumericTag: a tag holding one number.
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends Tag {
    Number box();
    @Override default Optional<Number> asNumber() { return Optional.of(box()); }
    @Override default Tag copy() { return this; }
}
