// Stand-in for NeoForge's ExplosionEvent: an explosion starting (cancellable), and detonating over its lists of affected blocks and entities.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) { this.level = level; this.explosion = explosion; }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    public static class Start extends ExplosionEvent implements net.neoforged.bus.api.ICancellableEvent {
        public Start(Level level, Explosion explosion) { super(level, explosion); }
    }

    public static class Detonate extends ExplosionEvent {
        /**
         * Stored but not exposed; NeoForge's getAffectedEntities has no counterpart here.
         */
        private final List<Entity> entityList;
        private final List<BlockPos> blockList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList, List<BlockPos> blockList) {
            super(level, explosion);
            this.entityList = entityList;
            this.blockList = blockList;
        }

        public List<BlockPos> getAffectedBlocks() { return blockList; }
    }
}
