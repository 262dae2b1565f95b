// Stand-in for Minecraft's ConditionalEffect: an enchantment effect with an optional requirement.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record ConditionalEffect<T>(T effect, Optional<LootItemCondition> requirements) {}
