// Stand-in for Minecraft's StatePropertiesPredicate: required values of block state properties.
package net.minecraft.advancements.predicates;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public record StatePropertiesPredicate(Map<Property<?>, Object> values) {
    public static class Builder {
        private final Map<Property<?>, Object> values = new LinkedHashMap<>();

        public static Builder properties() { return new Builder(); }

        public Builder hasProperty(Property<Integer> property, int value) {
            values.put(property, value);
            return this;
        }

        public StatePropertiesPredicate build() { return new StatePropertiesPredicate(Map.copyOf(values)); }
    }
}
