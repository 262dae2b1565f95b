// Stand-in for Minecraft's TeleportTransition: where a teleport goes (level, position, motion, rotation) and what runs after it.
package net.minecraft.world.level.portal;

import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
                                 Set<?> relatives, PostTeleportTransition postTeleportTransition) {
    public static final PostTeleportTransition DO_NOTHING = entity -> {};
    /**
     * This runs nothing, while Minecraft's version plays the portal travel sound for a player.
     */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = entity -> {};

    public TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot, PostTeleportTransition post) {
        this(newLevel, position, deltaMovement, yRot, xRot, Set.of(), post);
    }

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
        default PostTeleportTransition then(PostTeleportTransition next) { return e -> { onTransition(e); next.onTransition(e); }; }
    }
}
