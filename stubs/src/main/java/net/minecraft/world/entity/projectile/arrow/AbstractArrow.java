// Stand-in for Minecraft's AbstractArrow: pickup rule, base damage, pierce level and the item and weapon it came from.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private byte pierceLevel;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(x, y, z);
    }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
        if (owner instanceof net.minecraft.world.entity.player.Player) pickup = Pickup.ALLOWED;
    }
    /**
     * The pickup item and weapon are not saved, unlike Minecraft, so a reloaded arrow has an empty
     * pickup item and no weapon.
     */
    @Override protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putByte("pickup", (byte) pickup.ordinal());
        output.putDouble("damage", baseDamage);
        output.putByte("PierceLevel", pierceLevel);
    }
    @Override protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        pickup = Pickup.values()[Math.max(0, Math.min(2, input.getIntOr("pickup", 0)))];
        baseDamage = input.getDoubleOr("damage", 2.0);
        pierceLevel = (byte) input.getIntOr("PierceLevel", 0);
    }
    public void setBaseDamage(double damage) { baseDamage = damage; }
    @Override public void restoreFrom(net.minecraft.world.entity.Entity other) {
        super.restoreFrom(other);
        if (other instanceof AbstractArrow a) { pickup = a.pickup; baseDamage = a.baseDamage; pierceLevel = a.pierceLevel; pickupItemStack = a.pickupItemStack.copy(); firedFromWeapon = a.firedFromWeapon == null ? null : a.firedFromWeapon.copy(); }
    }
    public byte getPierceLevel() { return pierceLevel; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    @Override public ItemStack getWeaponItem() { return firedFromWeapon; }
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
