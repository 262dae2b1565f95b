/*
 * Data generator that writes equipment client info for each new armor material. Names go into a
 * sorted set, so pieces that share a material yield one asset and the output order is stable. Each
 * asset puts the same texture id on both the humanoid and the leggings layers.
 */
package dev.mite.combat;

import dev.mite.MiteMod;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import net.minecraft.client.data.models.EquipmentAssetProvider;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class ArmorAssets extends EquipmentAssetProvider {
    public ArmorAssets(PackOutput output) {
        super(output);
    }

    @Override
    protected void registerModels(BiConsumer<ResourceKey<EquipmentAsset>, EquipmentClientInfo> output) {
        // One asset per new armor material, with chainmail variants kept separate.
        Set<String> assets = new TreeSet<>();
        // Only items in NEW_ARMOR count; chain pieces get a separate name, so a prefix p yields
        // the assets p and p_chainmail.
        CombatContent.ARMORS.stream()
                .filter(a -> CombatContent.NEW_ARMOR.contains(a.item()))
                .forEach(a -> assets.add(CombatContent.prefix(a.material()) + (a.chain() ? "_chainmail" : "")));
        for (String name : assets) {
            Identifier id = MiteMod.id(name);
            EquipmentClientInfo.Layer layer = new EquipmentClientInfo.Layer(id);
            EquipmentClientInfo.Builder b = EquipmentClientInfo.builder()
                    .addLayers(EquipmentClientInfo.LayerType.HUMANOID, layer)
                    .addLayers(EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS, layer);
            // Only the plain silver asset gains a horse body layer; silver_chainmail does not
            // match.
            if (name.equals("silver")) {
                b.addLayers(EquipmentClientInfo.LayerType.HORSE_BODY, layer);
            }
            output.accept(ResourceKey.create(EquipmentAssets.ROOT_ID, id), b.build());
        }
    }

    @Override
    public String getName() {
        return "Equipment assets - hardscrabble";
    }
}
