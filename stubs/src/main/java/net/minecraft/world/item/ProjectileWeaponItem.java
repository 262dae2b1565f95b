// Stand-in for Minecraft's ProjectileWeaponItem: an item that shoots projectiles; no ballistics.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) { super(properties); }

    /**
     * Ignores index and target, unlike Minecraft, where this is abstract.
     */
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float spread, float angle, LivingEntity target) {
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + angle, 0.0F, velocity, spread);
    }
}
