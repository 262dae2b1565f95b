// Stand-in for Minecraft's Cow.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Cow extends AbstractCow {
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }
    @Override public Cow getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Cow) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
}
