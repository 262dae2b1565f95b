// Stand-in for Minecraft's ServerLevelAccessor: a level accessor that can name the server level behind it.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
    /**
     * Adds no passengers, unlike Minecraft.
     */
    default void addFreshEntityWithPassengers(net.minecraft.world.entity.Entity entity) { getLevel().addFreshEntity(entity); }
}
