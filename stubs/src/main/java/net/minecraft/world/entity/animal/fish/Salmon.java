// Stand-in for Minecraft's Salmon.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, unlike Minecraft, where a salmon is a fish and water animal.
 */
public class Salmon extends PathfinderMob {
    public Salmon(EntityType<? extends Salmon> type, Level level) { super(type, level); }
}
