// Stand-in for Minecraft's AbstractHorse: tame, temper and eating state held plainly.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }
    private boolean tamed, eating;
    private int temper;
    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
    public int getTemper() { return temper; }
    public void setTemper(int temper) { this.temper = temper; }
    public int modifyTemper(int amount) { temper = Math.max(0, Math.min(getMaxTemper(), temper + amount)); return temper; }
    public int getMaxTemper() { return 100; }
    public boolean isEating() { return eating; }
    public void setEating(boolean eating) { this.eating = eating; }
    public void makeMad() {}
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "horse_food", "wheat", "sugar", "hay_block", "apple", "carrot", "golden_carrot", "golden_apple", "enchanted_golden_apple"); }
}
