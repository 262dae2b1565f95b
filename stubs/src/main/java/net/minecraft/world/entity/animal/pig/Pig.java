// Stand-in for Minecraft's Pig.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }
    @Override public Pig getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Pig) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "pig_food", "carrot", "potato", "beetroot"); }
}
