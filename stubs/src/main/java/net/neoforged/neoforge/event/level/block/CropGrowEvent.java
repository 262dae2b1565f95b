// Stand-in for NeoForge's CropGrowEvent: a crop about to grow (Pre, with a GROW/DEFAULT/DO_NOT_GROW result) and after growing (Post).
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public abstract class CropGrowEvent extends BlockEvent {
    protected CropGrowEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }

    public static class Pre extends CropGrowEvent {
        public enum Result { GROW, DEFAULT, DO_NOT_GROW }

        private Result result = Result.DEFAULT;

        public Pre(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }

        public Result getResult() { return result; }
        public void setResult(Result result) { this.result = result; }
    }

    public static class Post extends CropGrowEvent {
        /**
         * Kept but not readable; NeoForge offers getOriginalState.
         */
        private final BlockState originalState;

        public Post(Level level, BlockPos pos, BlockState original, BlockState state) { super(level, pos, state); this.originalState = original; }

    }
}
