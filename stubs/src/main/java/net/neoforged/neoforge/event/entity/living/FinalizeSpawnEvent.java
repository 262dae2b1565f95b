// Stand-in for NeoForge's FinalizeSpawnEvent: a mob being finalized at spawn, with its position, difficulty and reason.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final EntitySpawnReason spawnType;
    private final Object spawner;
    /**
     * This stub has no setters for difficulty or spawn data, so finalizeMobSpawn always passes on
     * the values it was given; NeoForge's event lets listeners replace them.
     */
    private DifficultyInstance difficulty;
    private SpawnGroupData spawnData;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob entity, ServerLevelAccessor level, double x, double y, double z, DifficultyInstance difficulty,
            EntitySpawnReason spawnType, SpawnGroupData spawnData, BaseSpawner spawner) {
        super(entity, level, x, y, z);
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
        this.spawner = spawner;
    }

    public DifficultyInstance getDifficulty() { return difficulty; }
    public SpawnGroupData getSpawnData() { return spawnData; }
    public EntitySpawnReason getSpawnType() { return spawnType; }
    public void setSpawnCancelled(boolean cancel) { this.spawnCancelled = cancel; }
    public boolean isSpawnCancelled() { return spawnCancelled; }
}
