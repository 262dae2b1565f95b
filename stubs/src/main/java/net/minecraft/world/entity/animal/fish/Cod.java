// Stand-in for Minecraft's Cod.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, unlike Minecraft, where a cod is a fish and water animal.
 */
public class Cod extends PathfinderMob {
    public Cod(EntityType<? extends Cod> type, Level level) { super(type, level); }
}
