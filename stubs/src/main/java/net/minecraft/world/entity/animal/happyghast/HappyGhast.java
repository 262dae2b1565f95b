// Stand-in for Minecraft's HappyGhast.
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class HappyGhast extends Animal {
    public HappyGhast(EntityType<? extends HappyGhast> type, Level level) { super(type, level); }
    @Override public HappyGhast getBreedOffspring(ServerLevel level, AgeableMob partner) { return (HappyGhast) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "happy_ghast_food", "snowball"); }
}
