// Stand-in for NeoForge's BlockGrowFeatureEvent: a sapling or fungus about to grow its feature; cancellable.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class BlockGrowFeatureEvent extends LevelEvent implements ICancellableEvent {
    private final RandomSource rand;
    private final BlockPos pos;
    /**
     * NeoForge reads and replaces this with getFeature and setFeature; this stub has neither.
     */
    private Holder<?> feature;

    public BlockGrowFeatureEvent(LevelAccessor level, RandomSource rand, BlockPos pos, Holder<?> feature) {
        super(level);
        this.rand = rand;
        this.pos = pos;
        this.feature = feature;
    }

    public RandomSource getRandom() { return rand; }
    public BlockPos getPos() { return pos; }
}
