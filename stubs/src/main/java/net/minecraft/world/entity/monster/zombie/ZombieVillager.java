// Stand-in for Minecraft's ZombieVillager: a zombie that may be cured; a started conversion counts down and turns it into a villager.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * When the countdown ends, it spawns a fresh villager and discards itself, carrying over no trades
 * or profession as the real cure does.
 */
public class ZombieVillager extends Zombie {
    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }
    private java.util.UUID conversionStarter;
    private int villagerConversionTime = -1;
    public boolean isConverting() { return villagerConversionTime >= 0; }
    private void startConverting(java.util.UUID starter, int delay) {
        conversionStarter = starter;
        villagerConversionTime = delay;
    }
    @Override public void tick() {
        super.tick();
        if (isConverting() && level() instanceof net.minecraft.server.level.ServerLevel level && --villagerConversionTime < 0) {
            var villager = net.minecraft.world.entity.EntityTypes.VILLAGER.create(level, net.minecraft.world.entity.EntitySpawnReason.CONVERSION);
            villager.snapTo(getX(), getY(), getZ());
            level.addFreshEntity(villager);
            discard();
        }
    }
}
