// Stand-in for Minecraft's advancement BlockPredicate: matches a block state by a list of blocks.
package net.minecraft.advancements.predicates;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record BlockPredicate(List<Block> blocks) {
    public boolean matches(BlockState state) {
        return blocks.isEmpty() || blocks.contains(state.getBlock());
    }

    public static class Builder {
        private List<Block> blocks = List.of();

        public static Builder block() { return new Builder(); }

        public Builder of(HolderGetter<Block> lookup, Block... blocks) {
            this.blocks = List.of(blocks);
            return this;
        }

        public BlockPredicate build() { return new BlockPredicate(blocks); }
    }
}
