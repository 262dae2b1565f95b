// Stand-in for Minecraft's BaseSpawner: a spawner's entity type and its display entity; the spawning cycle is not rebuilt.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class BaseSpawner {
    private @Nullable EntityType<?> entityType;
    private @Nullable Entity displayEntity;

    /**
     * Level, random and pos are ignored here; Minecraft uses them to build the spawn data it
     * writes the type into.
     */
    public void setEntityId(EntityType<?> type, @Nullable Level level, RandomSource random, BlockPos pos) {
        this.entityType = type;
        this.displayEntity = null;
    }
    public @Nullable EntityType<?> getEntityType() { return entityType; }
    public @Nullable Entity getOrCreateDisplayEntity(Level level, BlockPos pos) {
        if (displayEntity == null && entityType != null) displayEntity = entityType.create(level, EntitySpawnReason.SPAWNER);
        return displayEntity;
    }
}
