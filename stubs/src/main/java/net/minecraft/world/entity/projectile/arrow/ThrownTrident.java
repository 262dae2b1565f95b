// Stand-in for Minecraft's ThrownTrident.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No loyalty return here, unlike Minecraft's trident.
 */
public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }
    public ThrownTrident(Level level, double x, double y, double z, ItemStack stack) { super(EntityTypes.TRIDENT, x, y, z, level, stack, stack); }
    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) { super(EntityTypes.TRIDENT, owner, level, stack, null); }
}
