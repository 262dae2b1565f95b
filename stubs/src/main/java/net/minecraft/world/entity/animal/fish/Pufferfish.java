// Stand-in for Minecraft's Pufferfish.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, unlike Minecraft, where a pufferfish is a fish and water animal.
 */
public class Pufferfish extends PathfinderMob {
    public Pufferfish(EntityType<? extends Pufferfish> type, Level level) { super(type, level); }
}
