// Stand-in for Minecraft's Hoglin.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) { super(type, level); xpReward = 5; }
    @Override public Hoglin getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Hoglin) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "hoglin_food", "crimson_fungus"); }
}
