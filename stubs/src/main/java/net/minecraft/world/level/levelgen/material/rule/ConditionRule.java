// Stand-in for Minecraft's condition rule: runs its rule where its condition holds.
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.world.level.levelgen.material.condition.MaterialCondition;

public record ConditionRule(MaterialCondition ifTrue, MaterialRule thenRun) implements MaterialRule {
}
