// Stand-in for NeoForge's ItemAttributeModifierEvent: the attribute modifiers an item stack gives, editable by listeners.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    private final ItemStack stack;
    private final List<Entry> entries;

    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) {
        this.stack = stack;
        this.entries = new ArrayList<>(defaults);
    }

    public ItemStack getItemStack() { return stack; }
    public List<Entry> getModifiers() { return Collections.unmodifiableList(entries); }

    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id())) {
                entries.set(i, new Entry(attribute, modifier, slot));
                return;
            }
        }
        entries.add(new Entry(attribute, modifier, slot));
    }

    public ItemAttributeModifiers build() {
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
        for (Entry e : entries) b.add(e.attribute(), e.modifier(), e.slot());
        return b.build();
    }
}
