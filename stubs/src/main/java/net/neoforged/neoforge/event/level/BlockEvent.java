// Stand-in for NeoForge's BlockEvent: an event at a block position in a level, and its nested kinds (placement, neighbour notify, fluid placement).
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;
        private final BlockState placedBlock;

        /**
         * placedAgainst is dropped here; NeoForge keeps it for getPlacedAgainst and also offers
         * getBlockSnapshot.
         */
        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity) {
            super(blockSnapshot.getLevel(), blockSnapshot.getPos(), blockSnapshot.getState());
            this.entity = entity;
            this.placedBlock = blockSnapshot.getCurrentState();
        }

        public Entity getEntity() { return entity; }
        public BlockState getPlacedBlock() { return placedBlock; }
    }

    public static class NeighborNotifyEvent extends BlockEvent implements ICancellableEvent {
        /**
         * NeoForge also passes the notified sides and a forced redstone update flag here; this
         * stub has neither.
         */
        public NeighborNotifyEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent implements ICancellableEvent {
        public FluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }
}
