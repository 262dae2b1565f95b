// Stand-in for DataFixerUpper's MapLike: read access to the entries of an encoded map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public interface MapLike<T> {
    T get(T key);

    T get(String key);

    Stream<Pair<T, T>> entries();

    static <T> MapLike<T> forEntries(List<Pair<T, T>> entries, DynamicOps<T> ops) {
        return new MapLike<>() {
            @Override public T get(T key) {
                for (Pair<T, T> e : entries) if (Objects.equals(e.getFirst(), key)) return e.getSecond();
                // With no equal key, this retries by the key's string value; DataFixerUpper's
                // forMap does only a plain map lookup.
                return ops.getStringValue(key).result().map(this::get).orElse(null);
            }

            @Override public T get(String key) {
                for (Pair<T, T> e : entries) if (ops.getStringValue(e.getFirst()).result().filter(key::equals).isPresent()) return e.getSecond();
                return null;
            }

            @Override public Stream<Pair<T, T>> entries() { return entries.stream(); }

            @Override public String toString() { return "MapLike" + entries; }
        };
    }
}
