// Stand-in for Minecraft's Villager: no brain; it restocks its used trades at most twice a day.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
    @Override public Villager getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Villager) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    private int restocksToday;
    private long restockDay;
    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && shouldRestock(server)) {
            // Restocks from tick here; Minecraft's restocks while working at its job site.
            getOffers().forEach(net.minecraft.world.item.trading.MerchantOffer::resetUses);
            restocksToday++;
        }
    }
    /** Whether the villager restocks now: it may, and one of its trades has been used. */
    public boolean shouldRestock(ServerLevel level) {
        if (level.getDayTime() / 24000L != restockDay) { restockDay = level.getDayTime() / 24000L; restocksToday = 0; }
        return canRestock() && getOffers().stream().anyMatch(o -> o.getUses() > 0);
    }
    public boolean canRestock() { return restocksToday < 2; }
}
