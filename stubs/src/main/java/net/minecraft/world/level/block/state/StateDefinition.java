// Stand-in for Minecraft's StateDefinition: the properties of an owner (a block) and a maker for its states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner; this.properties = Collections.unmodifiableList(properties); this.factory = factory;
    }

    public O getOwner() { return owner; }
    public Collection<Property<?>> getProperties() { return properties; }
    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }
    /**
     * Makes a new state each call, unlike Minecraft, which builds all states once and returns a
     * shared one.
     */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        return factory.apply(owner, values);
    }
    public S make(Map<Property<?>, Comparable<?>> values) { return factory.apply(owner, values); }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                // A repeated name replaces the earlier property here, unlike Minecraft, which
                // throws.
                properties.removeIf(q -> q.getName().equals(p.getName()));
                properties.add(p);
            }
            return this;
        }
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties), factory);
        }
    }
}
