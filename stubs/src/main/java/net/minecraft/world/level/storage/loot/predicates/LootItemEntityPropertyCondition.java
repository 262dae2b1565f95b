// Stand-in for Minecraft's LootItemEntityPropertyCondition: a condition on an entity of the context (not evaluated here).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Target and predicate are ignored, so it always passes; Minecraft's tests the entity.
 */
public final class LootItemEntityPropertyCondition {
    private LootItemEntityPropertyCondition() {}

    public static LootItemCondition.Builder hasProperties(LootContext.EntityTarget target, EntityPredicate.Builder predicate) {
        return () -> LootItemCondition.of("minecraft:entity_properties", c -> true);
    }

    public static LootItemCondition.Builder hasProperties(LootContext.EntityTarget target, EntityPredicate predicate) {
        return () -> LootItemCondition.of("minecraft:entity_properties", c -> true);
    }
}
