// Stand-in for Minecraft's Projectile: an owner (saved by its UUID), a shot flag and hit hooks; motion is set, not simulated.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    private Entity owner;
    /** The owner's UUID, saved; a loaded projectile finds its owner in its level when asked. */
    private java.util.UUID ownerId;
    private boolean hasBeenShot;
    public void setOwner(Entity owner) { this.owner = owner; this.ownerId = owner == null ? null : owner.getUUID(); }
    public Entity getOwner() {
        if (owner == null && ownerId != null && level() != null) owner = level().getEntity(ownerId);
        return owner;
    }
    @Override public void restoreFrom(Entity other) { super.restoreFrom(other); if (other instanceof Projectile p) { owner = p.owner; ownerId = p.ownerId; hasBeenShot = p.hasBeenShot; } }
    @Override protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (ownerId != null) output.store("Owner", net.minecraft.core.UUIDUtil.STRING_CODEC, ownerId);
    }
    @Override protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        owner = null;
        ownerId = input.read("Owner", net.minecraft.core.UUIDUtil.STRING_CODEC).orElse(null);
    }
    public net.minecraft.world.entity.player.Player getPlayerOwner() { return getOwner() instanceof net.minecraft.world.entity.player.Player p ? p : null; }
    /**
     * Inaccuracy is ignored, so the flight is exact; Minecraft adds a random spread scaled by it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(dir);
        hasBeenShot = true;
    }
    /**
     * The shooter's own motion is not added here, unlike Minecraft, which adds it to the
     * projectile's.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        double f = Math.toRadians(yRot), g = Math.toRadians(xRot + zOffset), p = Math.toRadians(xRot);
        shoot(-Math.sin(f) * Math.cos(p), -Math.sin(g), Math.cos(f) * Math.cos(p), velocity, inaccuracy);
    }
    public static <T extends Projectile> T spawnProjectile(T projectile, ServerLevel level, ItemStack stack) {
        level.addFreshEntity(projectile);
        return projectile;
    }
    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }
    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}
}
