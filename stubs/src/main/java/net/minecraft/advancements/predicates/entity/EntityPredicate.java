// Stand-in for Minecraft's EntityPredicate: conditions on an entity's type, equipment, cube size and sub-predicates.
package net.minecraft.advancements.predicates.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderGetter;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public record EntityPredicate(Optional<EntityType<?>> type, Optional<TagKey<EntityType<?>>> typeTag,
        Optional<EntityEquipmentPredicate> equipment, Optional<CubeMobPredicate> cubeMob,
        Map<Codec<?>, Object> subPredicates) {

    /**
     * Only the type, the type tag and the equipment are tested; cubeMob and subPredicates are
     * stored but never checked, whereas Minecraft's entity predicate tests every condition it
     * holds.
     */
    public boolean matches(Entity entity) {
        if (entity == null) return false;
        if (type.isPresent() && entity.getType() != type.get()) return false;
        if (typeTag.isPresent() && !entity.is(typeTag.get())) return false;
        return equipment.map(e -> e.matches(entity)).orElse(true);
    }

    public static class Builder {
        private Optional<EntityType<?>> type = Optional.empty();
        private Optional<TagKey<EntityType<?>>> typeTag = Optional.empty();
        private Optional<EntityEquipmentPredicate> equipment = Optional.empty();
        private Optional<CubeMobPredicate> cubeMob = Optional.empty();
        private final Map<Codec<?>, Object> subPredicates = new LinkedHashMap<>();

        public static Builder entity() { return new Builder(); }

        public Builder of(HolderGetter<EntityType<?>> lookup, EntityType<?> type) {
            this.type = Optional.of(type);
            return this;
        }

        public Builder of(HolderGetter<EntityType<?>> lookup, TagKey<EntityType<?>> tag) {
            this.typeTag = Optional.of(tag);
            return this;
        }

        public Builder equipment(EntityEquipmentPredicate.Builder equipment) {
            this.equipment = Optional.of(equipment.build());
            return this;
        }

        public Builder cubeMob(CubeMobPredicate cubeMob) {
            this.cubeMob = Optional.of(cubeMob);
            return this;
        }

        public <T> Builder put(Codec<T> type, T value) {
            subPredicates.put(type, value);
            return this;
        }

        public EntityPredicate build() {
            return new EntityPredicate(type, typeTag, equipment, cubeMob, Map.copyOf(subPredicates));
        }
    }
}
