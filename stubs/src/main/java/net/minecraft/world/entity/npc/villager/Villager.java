// Stand-in for Minecraft's Villager: no brain or restocking.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
    @Override public Villager getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Villager) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    public boolean shouldRestock(ServerLevel level) { return false; }
    public boolean canRestock() { return true; }
}
