// Stand-in for Minecraft's EnvironmentAttributeSystem: environment values from defaults passed through added layers.
package net.minecraft.world.attribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.phys.Vec3;

public final class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, List<TimeBasedLayer<?>>> layers;

    private EnvironmentAttributeSystem(Map<EnvironmentAttribute<?>, List<TimeBasedLayer<?>>> layers) { this.layers = layers; }

    public static Builder builder() { return new Builder(); }

    /** The layers a level adds by its own state (time, weather); the stand-in's levels add none of their own. */
    public static void addDynamicLayers(Builder system, net.minecraft.world.level.Level level) {}

    /**
     * Ignores pos and context and keeps no tick cache; Minecraft also applies position-based
     * layers such as biomes.
     */
    @SuppressWarnings("unchecked")
    public <V> V getValue(EnvironmentAttribute<V> attribute, Vec3 pos, Object context) {
        V value = attribute.defaultValue();
        for (TimeBasedLayer<?> l : layers.getOrDefault(attribute, List.of())) value = ((TimeBasedLayer<V>) l).apply(value, 0);
        return value;
    }

    public <V> V getValue(EnvironmentAttribute<V> attribute, Vec3 pos) { return getValue(attribute, pos, null); }

    public void invalidateTickCache() {}

    @FunctionalInterface
    public interface TimeBasedLayer<V> { V apply(V value, int cacheTickId); }

    public static final class Builder {
        private final Map<EnvironmentAttribute<?>, List<TimeBasedLayer<?>>> layers = new LinkedHashMap<>();

        public <V> Builder addTimeBasedLayer(EnvironmentAttribute<V> attribute, TimeBasedLayer<V> layer) {
            layers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(layer);
            return this;
        }

        /** A layer of fixed values (a dimension type's attributes): each attribute the map holds, applied over the value below. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder addConstantLayer(EnvironmentAttributeMap map) {
            for (EnvironmentAttribute attribute : map.values.keySet()) addTimeBasedLayer(attribute, (v, id) -> map.applyModifier(attribute, v));
            return this;
        }

        /** A timeline's layer: each attribute it sets, from its tracks read at its clock's {@code ticks}. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder addTimelineLayer(net.minecraft.world.timeline.Timeline timeline, java.util.function.LongSupplier ticks) {
            for (EnvironmentAttribute attribute : timeline.attributes()) addTimeBasedLayer(attribute, (v, id) -> timeline.apply(attribute, v, ticks.getAsLong()));
            return this;
        }

        public EnvironmentAttributeSystem build() { return new EnvironmentAttributeSystem(new LinkedHashMap<>(layers)); }
    }
}
