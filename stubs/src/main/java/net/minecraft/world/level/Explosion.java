// Stand-in for Minecraft's Explosion: an explosion's centre, radius, cause and what it does to blocks.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface Explosion {
    ServerLevel level();
    Vec3 center();
    float radius();
    BlockInteraction getBlockInteraction();
    @Nullable Entity getDirectSourceEntity();
    @Nullable LivingEntity getIndirectSourceEntity();
    boolean canTriggerBlocks();
    boolean shouldAffectBlocklikeEntities();

    enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
