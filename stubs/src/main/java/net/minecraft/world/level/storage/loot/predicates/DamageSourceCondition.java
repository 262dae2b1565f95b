// Stand-in for Minecraft's DamageSourceCondition: a condition on the context's damage source (not evaluated here).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.advancements.predicates.DamageSourcePredicate;

public final class DamageSourceCondition {
    private DamageSourceCondition() {}

    public static LootItemCondition.Builder hasDamageSource(DamageSourcePredicate.Builder predicate) {
        // Always passes; Minecraft tests the damage source.
        return () -> LootItemCondition.of("minecraft:damage_source_properties", c -> true);
    }
}
