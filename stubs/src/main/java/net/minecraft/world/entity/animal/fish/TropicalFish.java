// Stand-in for Minecraft's TropicalFish.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, unlike Minecraft, where a tropical fish is a fish and water
 * animal.
 */
public class TropicalFish extends PathfinderMob {
    public TropicalFish(EntityType<? extends TropicalFish> type, Level level) { super(type, level); }
}
