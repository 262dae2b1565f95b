// Stand-in for NeoForge's MobSpawnEvent: a mob spawn attempt at a position, and its placement and position checks with results.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends LivingEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final double x, y, z;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.mob = mob;
        this.level = level;
        this.x = x; this.y = y; this.z = z;
    }

    @Override public Mob getEntity() { return mob; }
    public ServerLevelAccessor getLevel() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public static class SpawnPlacementCheck extends Event {
        public enum Result { SUCCEED, DEFAULT, FAIL }

        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final EntitySpawnReason spawnType;
        private final BlockPos pos;
        private final RandomSource random;
        /**
         * DEFAULT stands for this value; NeoForge's getPlacementCheckResult resolves it, and this
         * stub has no such method.
         */
        private final boolean defaultResult;
        private Result result = Result.DEFAULT;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, EntitySpawnReason spawnType,
                BlockPos pos, RandomSource random, boolean defaultResult) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
            this.random = random;
            this.defaultResult = defaultResult;
        }

        public EntityType<?> getEntityType() { return entityType; }
        public ServerLevelAccessor getLevel() { return level; }
        public EntitySpawnReason getSpawnType() { return spawnType; }
        public BlockPos getPos() { return pos; }
        public RandomSource getRandom() { return random; }
        public boolean getDefaultResult() { return defaultResult; }
        public void setResult(Result result) { this.result = result; }
        public Result getResult() { return result; }
    }

    public static class PositionCheck extends MobSpawnEvent {
        public enum Result { SUCCEED, DEFAULT, FAIL }

        private final BaseSpawner spawner;
        private final EntitySpawnReason spawnType;
        private Result result = Result.DEFAULT;

        public PositionCheck(Mob mob, ServerLevelAccessor level, EntitySpawnReason spawnType, BaseSpawner spawner) {
            super(mob, level, mob.getX(), mob.getY(), mob.getZ());
            this.spawnType = spawnType;
            this.spawner = spawner;
        }

        public BaseSpawner getSpawner() { return spawner; }
        public EntitySpawnReason getSpawnType() { return spawnType; }
        public void setResult(Result result) { this.result = result; }
        public Result getResult() { return result; }
    }
}
