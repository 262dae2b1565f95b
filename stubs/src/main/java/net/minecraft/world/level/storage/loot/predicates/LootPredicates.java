// Stand-in for Minecraft's LootPredicates: keys of the vanilla registered loot predicates.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class LootPredicates {
    private LootPredicates() {}

    public static final ResourceKey<LootItemCondition> TOOL_CAN_SILK_TOUCH =
            ResourceKey.create(Registries.PREDICATE, Identifier.withDefaultNamespace("tool_can_silk_touch"));
    public static final ResourceKey<LootItemCondition> FAST_FURNACE =
            ResourceKey.create(Registries.PREDICATE, Identifier.withDefaultNamespace("fast_furnace"));
}
