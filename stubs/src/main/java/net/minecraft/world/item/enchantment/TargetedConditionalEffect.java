// Stand-in for Minecraft's TargetedConditionalEffect: an enchantment effect on one party of a hit, with an optional requirement.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record TargetedConditionalEffect<T>(EnchantmentTarget enchanted, EnchantmentTarget affected, T effect, Optional<LootItemCondition> requirements) {}
