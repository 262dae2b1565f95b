// Stand-in for Minecraft's block state rule: places one block state.
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.world.level.block.state.BlockState;

public record StateRule(BlockState state) implements MaterialRule {
}
