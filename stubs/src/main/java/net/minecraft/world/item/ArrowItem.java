// Stand-in for Minecraft's ArrowItem: an ammunition item that creates its arrow entity.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) { super(properties); }

    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack weapon) {
        return new net.minecraft.world.entity.projectile.arrow.Arrow(level, shooter, ammo.copyWithCount(1), weapon);
    }
}
