// Stand-in for Minecraft's DropChances: the per-slot chance that a mob drops its equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

public record DropChances(Map<EquipmentSlot, Float> byEquipment) {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085f;
    public static final DropChances DEFAULT = new DropChances(Map.of());
    public float byEquipment(EquipmentSlot slot) { return byEquipment.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE); }
    public DropChances withGuaranteedDrop(EquipmentSlot slot) { return withEquipmentChance(slot, 2.0f); }
    public DropChances withEquipmentChance(EquipmentSlot slot, float chance) {
        Map<EquipmentSlot, Float> m = new EnumMap<>(EquipmentSlot.class);
        m.putAll(byEquipment);
        m.put(slot, chance);
        return new DropChances(Map.copyOf(m));
    }
}
