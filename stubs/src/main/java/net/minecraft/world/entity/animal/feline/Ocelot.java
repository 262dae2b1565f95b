// Stand-in for Minecraft's Ocelot.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Ocelot extends Animal {
    public Ocelot(EntityType<? extends Ocelot> type, Level level) { super(type, level); }
    @Override public Ocelot getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Ocelot) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "ocelot_food", "cod", "salmon"); }
}
