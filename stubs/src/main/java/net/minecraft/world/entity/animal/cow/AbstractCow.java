// Stand-in for Minecraft's AbstractCow.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractCow extends Animal {
    protected AbstractCow(EntityType<? extends AbstractCow> type, Level level) { super(type, level); }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "cow_food", "wheat"); }
}
