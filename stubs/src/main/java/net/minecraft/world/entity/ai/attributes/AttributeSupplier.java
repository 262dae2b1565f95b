// Stand-in for Minecraft's AttributeSupplier: the base attribute values an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;
    AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }
    public static Builder builder() { return new Builder(); }
    public Map<Holder<Attribute>, Double> values() { return values; }
    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }
    public double getValue(Holder<Attribute> attribute) { return getBaseValue(attribute); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();
        public Builder() {}
        public Builder(AttributeSupplier base) { values.putAll(base.values); }
        public Builder add(Holder<Attribute> attribute) { values.put(attribute, attribute.value().getDefaultValue()); return this; }
        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }
        /**
         * Building twice or adding after build is allowed here; Minecraft's builder throws once
         * built.
         */
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
