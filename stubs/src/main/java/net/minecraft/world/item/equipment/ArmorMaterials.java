// Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials the tree names.
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public final class ArmorMaterials {
    private ArmorMaterials() {}

    public static final ArmorMaterial COPPER = new ArmorMaterial(11,
            Map.of(ArmorType.BOOTS, 1, ArmorType.LEGGINGS, 3, ArmorType.CHESTPLATE, 4, ArmorType.HELMET, 2, ArmorType.BODY, 4),
            8, SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F,
            TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_copper_armor")), EquipmentAssets.create("copper"));
}
