// Stand-in for Minecraft's material rule: a node of the rule tree that picks a block for a position.
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.core.Holder;

public interface MaterialRule {
    record HolderHolder(Holder<MaterialRule> holder) implements MaterialRule {
    }
}
