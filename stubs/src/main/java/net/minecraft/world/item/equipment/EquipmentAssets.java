// Stand-in for Minecraft's EquipmentAssets: the registry key of equipment assets.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class EquipmentAssets {
    private EquipmentAssets() {}

    public static final ResourceKey<? extends Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("equipment_asset"));

    static ResourceKey<EquipmentAsset> create(String name) { return ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace(name)); }
}
