// Stand-in for Minecraft's ItemAttributeModifiers component: attribute modifiers an item gives per slot group.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public static Builder builder() { return new Builder(); }

    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base;
        for (Entry e : modifiers) {
            if (!e.attribute().equals(attribute) || !e.matches(slot)) continue;
            if (e.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) value += e.modifier().amount();
        }
        double total = value;
        for (Entry e : modifiers) {
            if (!e.attribute().equals(attribute) || !e.matches(slot)) continue;
            if (e.modifier().operation() != AttributeModifier.Operation.ADD_VALUE) total += value * e.modifier().amount();
        }
        return total;
    }

    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> list = new ArrayList<>();
        // Matches on id alone, while Minecraft replaces only entries with both the same attribute
        // and the same id.
        for (Entry e : modifiers) if (!e.modifier().id().equals(modifier.id())) list.add(e);
        list.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        boolean matches(EquipmentSlot s) { return slot.test(s); }
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
