// Stand-in for Minecraft's EntityEquipmentPredicate: item conditions on the head, chest, legs and feet slots.
package net.minecraft.advancements.predicates.entity;

import java.util.Optional;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public record EntityEquipmentPredicate(Optional<ItemPredicate> head, Optional<ItemPredicate> chest,
        Optional<ItemPredicate> legs, Optional<ItemPredicate> feet) {
    public boolean matches(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return false;
        return head.map(p -> p.test(living.getItemBySlot(EquipmentSlot.HEAD))).orElse(true)
                && chest.map(p -> p.test(living.getItemBySlot(EquipmentSlot.CHEST))).orElse(true)
                && legs.map(p -> p.test(living.getItemBySlot(EquipmentSlot.LEGS))).orElse(true)
                && feet.map(p -> p.test(living.getItemBySlot(EquipmentSlot.FEET))).orElse(true);
    }

    public static class Builder {
        private Optional<ItemPredicate> head = Optional.empty(), chest = Optional.empty(), legs = Optional.empty(),
                feet = Optional.empty();

        public static Builder equipment() { return new Builder(); }

        public Builder head(ItemPredicate.Builder item) { head = Optional.of(item.build()); return this; }

        public Builder chest(ItemPredicate.Builder item) { chest = Optional.of(item.build()); return this; }

        public Builder legs(ItemPredicate.Builder item) { legs = Optional.of(item.build()); return this; }

        public Builder feet(ItemPredicate.Builder item) { feet = Optional.of(item.build()); return this; }

        public EntityEquipmentPredicate build() { return new EntityEquipmentPredicate(head, chest, legs, feet); }
    }
}
