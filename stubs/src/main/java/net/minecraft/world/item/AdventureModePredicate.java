// Stand-in for Minecraft's AdventureModePredicate component: which blocks an item may break or be placed on.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.advancements.predicates.BlockPredicate;

public record AdventureModePredicate(List<BlockPredicate> predicates) {}
