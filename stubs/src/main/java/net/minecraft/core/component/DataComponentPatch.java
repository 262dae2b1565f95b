// Stand-in for Minecraft's DataComponentPatch: component values set or removed relative to an item's defaults.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private final Map<DataComponentType<?>, Optional<?>> changes;
    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) { this.changes = changes; }
    public static Builder builder() { return new Builder(); }
    @SuppressWarnings("unchecked") public <T> Optional<? extends T> get(DataComponentType<? extends T> type) { return (Optional<? extends T>) changes.get(type); }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return changes.entrySet(); }
    public boolean isEmpty() { return changes.isEmpty(); }
    public int size() { return changes.size(); }
    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.changes.equals(changes); }
    @Override public int hashCode() { return changes.hashCode(); }
    @Override public String toString() { return changes.toString(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
        public <T> Builder set(DataComponentType<T> type, T value) { changes.put(type, Optional.of(value)); return this; }
        public Builder remove(DataComponentType<?> type) { changes.put(type, Optional.empty()); return this; }
        public DataComponentPatch build() { return new DataComponentPatch(new LinkedHashMap<>(changes)); }
    }
}
