// Stand-in for Minecraft's IdMap: values numbered by insertion order.
package net.minecraft.core;

import org.jspecify.annotations.Nullable;

public interface IdMap<T> extends Iterable<T> {
    int getId(T value);
    @Nullable T byId(int id);
    int size();
}
