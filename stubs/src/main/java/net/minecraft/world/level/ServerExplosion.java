// Stand-in for Minecraft's ServerExplosion: an explosion on the server over a plain sphere (the host's rays are left out): NeoForge's events, blocks destroyed with drops, entities hurt.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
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
    /** NeoForge's Start (cancellable), then Detonate over the blocks of the sphere that their blast resistance does not
     *  hold and the entities within twice the radius; the blocks left in the list drop and go, the entities are hurt by
     *  closeness (impact 1 at the centre, 0 at twice the radius: (impact^2 + impact) / 2 * 7 * 2r + 1). */
    public void explode() {
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(level, this)).isCanceled()) return;
        List<BlockPos> blocks = new ArrayList<>();
        if (blockInteraction != BlockInteraction.KEEP) {
            int r = Mth.ceil(radius);
            BlockPos c = BlockPos.containing(center);
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                BlockState state = level.getBlockState(p);
                // Vanilla asks the damage calculator for each block's blast resistance and whether
                // it may blow up, but this check never consults damageCalculator.
                if (p.distToCenterSqr(center) <= radius * radius && !state.isAir() && (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F < radius)
                    blocks.add(p.immutable());
            }
        }
        double reach = radius * 2.0;
        List<Entity> entities = level.getEntities(source, new AABB(center, center).inflate(reach), e -> !e.isRemoved());
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities, blocks));
        for (BlockPos p : blocks) level.destroyBlock(p, true, source);
        DamageSource damage = damageSource != null ? damageSource : level.damageSources().source(DamageTypes.EXPLOSION, source, getIndirectSourceEntity());
        for (Entity e : entities) {
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(center)) / reach;
            // Vanilla also scales impact by how much of the entity the blast can see and pushes
            // the entity away, while here neither happens.
            if (impact > 0) e.hurtServer(level, damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }
    /**
     * The value is only stored and no fire is placed, whereas vanilla sets fire to some blasted
     * spots when this is true.
     */
    public boolean fire() { return fire; }
    public @Nullable DamageSource damageSource() { return damageSource; }
}
