// Stand-in for Minecraft's EntityCollisionContext: a collision context that remembers its entity (may be null).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class EntityCollisionContext implements CollisionContext {
    private final @Nullable Entity entity;
    public EntityCollisionContext(@Nullable Entity entity) { this.entity = entity; }
    public @Nullable Entity getEntity() { return entity; }
}
