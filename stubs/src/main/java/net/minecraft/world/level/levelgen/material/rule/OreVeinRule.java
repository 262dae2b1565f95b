// Stand-in for Minecraft's ore vein rule: places large ore veins (not generated here).
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.world.level.block.state.BlockState;

public record OreVeinRule(BlockState ore, BlockState raw, BlockState filler) implements MaterialRule {
}
