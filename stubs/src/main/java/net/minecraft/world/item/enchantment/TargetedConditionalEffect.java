// Stand-in for Minecraft's TargetedConditionalEffect: an enchantment effect on one party of a hit, with an optional requirement.
package net.minecraft.world.item.enchantment;

import java.util.Optional;

public record TargetedConditionalEffect<T>(EnchantmentTarget enchanted, EnchantmentTarget affected, T effect, Optional<Object> requirements) {}
