// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, created from its supplier (or the attribute default when asked for one it lacks).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    public AttributeMap(AttributeSupplier supplier) {
        if (supplier != null) supplier.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
    }
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Creates an instance at the attribute default for any attribute, where Minecraft returns
        // null for one the supplier lacks.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, a.value().getDefaultValue()));
    }
    public boolean hasModifier(Holder<Attribute> attribute, net.minecraft.resources.Identifier id) { AttributeInstance i = attributes.get(attribute); return i != null && i.hasModifier(id); }
    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }
    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }
    public void assignAllValues(AttributeMap other) { other.attributes.forEach((a, i) -> getInstance(a).replaceFrom(i)); }
}
