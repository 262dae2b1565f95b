// Stand-in for Minecraft's ConditionalEffect: an enchantment effect with an optional requirement.
package net.minecraft.world.item.enchantment;

import java.util.Optional;

public record ConditionalEffect<T>(T effect, Optional<Object> requirements) {}
