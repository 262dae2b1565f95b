// Stand-in for Minecraft's Chicken: egg timer held plainly.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
    @Override public Chicken getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Chicken) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    /**
     * Fixed at 6000 in this stub; Minecraft starts it at a random value from 6000 to 11999.
     */
    public int eggTime = 6000;
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "chicken_food", "wheat_seeds", "melon_seeds", "pumpkin_seeds", "beetroot_seeds", "torchflower_seeds", "pitcher_pod"); }
}
