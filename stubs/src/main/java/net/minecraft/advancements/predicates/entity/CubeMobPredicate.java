// Stand-in for Minecraft's CubeMobPredicate: a size range for slime-like cube mobs.
package net.minecraft.advancements.predicates.entity;

import net.minecraft.advancements.predicates.MinMaxBounds;

public record CubeMobPredicate(MinMaxBounds.Ints size) {
    public static CubeMobPredicate sized(MinMaxBounds.Ints size) { return new CubeMobPredicate(size); }
}
