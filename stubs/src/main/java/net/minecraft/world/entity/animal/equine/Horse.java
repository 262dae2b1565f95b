// Stand-in for Minecraft's Horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(EntityType<? extends Horse> type, Level level) { super(type, level); }
    @Override public Horse getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Horse) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
}
