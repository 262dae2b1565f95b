// Stand-in for Minecraft's DataComponentMap: data component values by type.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jspecify.annotations.Nullable;

public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    private final Map<DataComponentType<?>, Object> values;
    private DataComponentMap(Map<DataComponentType<?>, Object> values) { this.values = values; }
    public static Builder builder() { return new Builder(); }
    @SuppressWarnings("unchecked") public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) values.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }
    public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(values.keySet()); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof DataComponentMap m && m.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) { if (value == null) values.remove(type); else values.put(type, value); return this; }
        @SuppressWarnings("unchecked") public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) values.get(type); }
        public Builder addAll(DataComponentMap map) { values.putAll(map.values); return this; }
        public DataComponentMap build() { return new DataComponentMap(new LinkedHashMap<>(values)); }
    }
}
