// Stand-in for Minecraft's ZombieVillager: a zombie that may be cured; curing is not rebuilt.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }
    public boolean isConverting() { return false; }
}
