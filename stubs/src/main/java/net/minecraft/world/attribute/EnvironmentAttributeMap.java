// Stand-in for Minecraft's EnvironmentAttributeMap: per attribute, a value and how it applies to the base value.
package net.minecraft.world.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EnvironmentAttributeMap {
    public static final EnvironmentAttributeMap EMPTY = new EnvironmentAttributeMap(Map.of());
    final Map<EnvironmentAttribute<?>, Entry<?>> values;

    private EnvironmentAttributeMap(Map<EnvironmentAttribute<?>, Entry<?>> values) { this.values = values; }

    public static Builder builder() { return new Builder(); }

    @SuppressWarnings("unchecked")
    public <V> Entry<V> get(EnvironmentAttribute<V> attribute) { return (Entry<V>) values.get(attribute); }

    public <V> V applyModifier(EnvironmentAttribute<V> attribute, V base) {
        Entry<V> e = get(attribute);
        return e == null ? base : e.apply(base);
    }

    public boolean contains(EnvironmentAttribute<?> attribute) { return values.containsKey(attribute); }

    public record Entry<V>(Object argument, java.util.function.BinaryOperator<Object> modifier) {
        @SuppressWarnings("unchecked")
        public V apply(V base) { return (V) (modifier == null ? argument : modifier.apply(base, argument)); }
    }

    public static final class Builder {
        private final Map<EnvironmentAttribute<?>, Entry<?>> values = new LinkedHashMap<>();

        public <V> Builder set(EnvironmentAttribute<V> attribute, V value) { values.put(attribute, new Entry<V>(value, null)); return this; }

        public Builder putAll(EnvironmentAttributeMap map) { values.putAll(map.values); return this; }

        public EnvironmentAttributeMap build() { return new EnvironmentAttributeMap(new LinkedHashMap<>(values)); }
    }
}
