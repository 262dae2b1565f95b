// Stand-in for Minecraft's EquipmentAsset: the key type of equipment render assets.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {}
