// Stand-in for NeoForge's NeoForgeDataMaps: the data map types NeoForge itself defines that the tree uses.
package net.neoforged.neoforge.registries.datamaps.builtin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class NeoForgeDataMaps {
    private NeoForgeDataMaps() {}

    /**
     * Only two of NeoForge's built-in data maps appear in this stub; NeoForge also defines others,
     * such as compostables and waxables.
     */
    public static final DataMapType<EntityType<?>, AcceptableVillagerDistance> ACCEPTABLE_VILLAGER_DISTANCES = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "acceptable_villager_distances"), Registries.ENTITY_TYPE, AcceptableVillagerDistance.CODEC)
            .synced(AcceptableVillagerDistance.CODEC, false).build();
    public static final DataMapType<net.minecraft.world.item.Item, FurnaceFuel> FURNACE_FUELS = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "furnace_fuels"), Registries.ITEM, FurnaceFuel.CODEC)
            .synced(FurnaceFuel.CODEC, false).build();
}
