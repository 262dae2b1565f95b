// Stand-in for Minecraft's AttributeInstance: a base value plus transient and permanent modifiers; the value is computed for real.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<Identifier> permanent = new HashSet<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }
    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    /**
     * No change callback fires here, unlike Minecraft, where setting the base value or a modifier
     * marks the instance dirty and notifies its map.
     */
    public void setBaseValue(double value) { baseValue = value; }
    public Collection<AttributeModifier> getModifiers() { return Collections.unmodifiableCollection(modifiers.values()); }
    public Set<AttributeModifier> getModifiers(AttributeModifier.Operation op) {
        Set<AttributeModifier> out = new LinkedHashSet<>();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == op) out.add(m);
        return out;
    }
    public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }
    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.containsKey(m.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(m.id(), m);
    }
    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.remove(m.id()); }
    public void addPermanentModifier(AttributeModifier m) { addTransientModifier(m); permanent.add(m.id()); }
    public void addOrReplacePermanentModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.add(m.id()); }
    public boolean removeModifier(Identifier id) { permanent.remove(id); return modifiers.remove(id) != null; }
    public void removeModifier(AttributeModifier m) { removeModifier(m.id()); }
    /**
     * Recomputed on every call, where Minecraft caches the result until a change marks it dirty.
     */
    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) r *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(r);
    }
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue; modifiers.clear(); permanent.clear();
        modifiers.putAll(other.modifiers); permanent.addAll(other.permanent);
    }
}
