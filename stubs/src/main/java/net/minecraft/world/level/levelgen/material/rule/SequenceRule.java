// Stand-in for Minecraft's sequence rule: the first of its rules that applies wins.
package net.minecraft.world.level.levelgen.material.rule;

import java.util.List;

public record SequenceRule(List<MaterialRule> sequence) implements MaterialRule {
}
