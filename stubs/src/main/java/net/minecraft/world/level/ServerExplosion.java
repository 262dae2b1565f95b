// Stand-in for Minecraft's ServerExplosion: an explosion's settings on the server; the blast itself (rays, damage) is not rebuilt.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final @Nullable Entity source;
    private final @Nullable DamageSource damageSource;
    private final @Nullable ExplosionDamageCalculator damageCalculator;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;

    public ServerExplosion(ServerLevel level, @Nullable Entity source, @Nullable DamageSource damageSource,
                           @Nullable ExplosionDamageCalculator damageCalculator, Vec3 center, float radius, boolean fire,
                           BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.damageSource = damageSource; this.damageCalculator = damageCalculator;
        this.center = center; this.radius = radius; this.fire = fire; this.blockInteraction = blockInteraction;
    }

    @Override public ServerLevel level() { return level; }
    @Override public Vec3 center() { return center; }
    @Override public float radius() { return radius; }
    @Override public BlockInteraction getBlockInteraction() { return blockInteraction; }
    @Override public @Nullable Entity getDirectSourceEntity() { return source; }
    @Override public @Nullable LivingEntity getIndirectSourceEntity() {
        return source instanceof LivingEntity living ? living : null;
    }
    @Override public boolean canTriggerBlocks() { return blockInteraction == BlockInteraction.TRIGGER_BLOCK; }
    @Override public boolean shouldAffectBlocklikeEntities() { return blockInteraction != BlockInteraction.KEEP; }
    public boolean fire() { return fire; }
    public @Nullable DamageSource damageSource() { return damageSource; }
}
