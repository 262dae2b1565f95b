// Stand-in for Minecraft's AddValue: an enchantment value effect that adds a level-based amount.
package net.minecraft.world.item.enchantment.effects;

import net.minecraft.world.item.enchantment.LevelBasedValue;

public record AddValue(LevelBasedValue value) {
    public float process(int level, float input) { return input + value.calculate(level); }
}
