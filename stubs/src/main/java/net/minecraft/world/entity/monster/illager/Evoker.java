// Stand-in for Minecraft's Evoker.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Extends Monster directly; Minecraft's evoker is an illager and raider.
 */
public class Evoker extends Monster {
    public Evoker(EntityType<? extends Evoker> type, Level level) { super(type, level); }
}
