// Stand-in for Minecraft's LevelBasedValue: a number computed from an enchantment level.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

public interface LevelBasedValue {
    /**
     * Writes any value as its level-1 number, so a per-level value does not round-trip, unlike
     * Minecraft's codec, which keeps the type.
     */
    Codec<LevelBasedValue> CODEC = Codec.FLOAT.xmap(LevelBasedValue::constant, v -> v.calculate(1));

    float calculate(int level);

    static LevelBasedValue constant(float value) { return new Constant(value); }

    static LevelBasedValue perLevel(float perLevel) { return perLevel(perLevel, perLevel); }

    static LevelBasedValue perLevel(float base, float perLevelAfterFirst) { return new Linear(base, perLevelAfterFirst); }

    record Constant(float value) implements LevelBasedValue {
        @Override public float calculate(int level) { return value; }
    }

    record Linear(float base, float perLevelAboveFirst) implements LevelBasedValue {
        @Override public float calculate(int level) { return base + perLevelAboveFirst * (level - 1); }
    }
}
