// Stand-in for Minecraft's Snowball.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Hits neither break it nor hurt blazes, unlike Minecraft's snowball.
 */
public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }
    public Snowball(Level level, LivingEntity owner, ItemStack item) { super(EntityTypes.SNOWBALL, owner, level, item); }
    @Override protected Item getDefaultItem() { return Items.SNOWBALL; }
}
