// Stand-in for Minecraft's ZombieVillager: a zombie that may be cured; its conversion starts; the villager it becomes is not rebuilt.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }
    private java.util.UUID conversionStarter;
    private int villagerConversionTime = -1;
    public boolean isConverting() { return villagerConversionTime >= 0; }
    private void startConverting(java.util.UUID starter, int delay) {
        conversionStarter = starter;
        villagerConversionTime = delay;
    }
}
