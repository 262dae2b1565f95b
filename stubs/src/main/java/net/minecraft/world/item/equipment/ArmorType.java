// Stand-in for Minecraft's ArmorType: the armour pieces and the slot each is worn in.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public enum ArmorType {
    HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET), BODY(EquipmentSlot.BODY);

    private final EquipmentSlot slot;

    ArmorType(EquipmentSlot slot) { this.slot = slot; }

    public EquipmentSlot getSlot() { return slot; }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
