// Stand-in for Minecraft's Bogged.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Constructor only; no poison arrows, unlike the real Bogged.
 */
public class Bogged extends AbstractSkeleton {
    public Bogged(EntityType<? extends Bogged> type, Level level) { super(type, level); }
}
