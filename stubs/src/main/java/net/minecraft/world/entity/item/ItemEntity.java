// Stand-in for Minecraft's ItemEntity: an item stack lying in the world with its pickup delay and age.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    /**
     * Nothing here ticks or sets these counters, so getAge gives 0 and hasPickUpDelay gives false;
     * Minecraft advances both each tick.
     */
    private int age, pickupDelay;
    public int lifespan = 6000;
    private UUID target, thrower;
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) { this(level, x, y, z, stack); setDeltaMovement(dx, dy, dz); }
    private ItemStack item = ItemStack.EMPTY;
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public int getAge() { return age; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
}
