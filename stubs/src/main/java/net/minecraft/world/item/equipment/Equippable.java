// Stand-in for Minecraft's Equippable component: the slot an item is worn in, its equip sound and its asset.
package net.minecraft.world.item.equipment;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId) {
    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    /**
     * Always true here; Minecraft's component returns false for entity types outside its allowed
     * set when one is given.
     */
    public boolean canBeEquippedBy(Holder<EntityType<?>> type) { return true; }

    public static class Builder {
        private final EquipmentSlot slot;
        private Holder<SoundEvent> equipSound;
        private Optional<ResourceKey<EquipmentAsset>> assetId = Optional.empty();

        Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder setEquipSound(Holder<SoundEvent> sound) { this.equipSound = sound; return this; }
        public Builder setAsset(ResourceKey<EquipmentAsset> asset) { this.assetId = Optional.of(asset); return this; }
        public Equippable build() { return new Equippable(slot, equipSound, assetId); }
    }
}
