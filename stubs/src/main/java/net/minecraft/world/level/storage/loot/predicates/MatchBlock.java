// Stand-in for Minecraft's MatchBlock: passes when the context's block state is the given block.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.advancements.predicates.StatePropertiesPredicate;
import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class MatchBlock {
    private MatchBlock() {}

    public static LootItemCondition.Builder blockMatches(HolderGetter<Block> blocks, Block block, StatePropertiesPredicate.Builder properties) {
        return () -> LootItemCondition.of("minecraft:block_state_property", c -> {
            BlockState state = c.getParameter(LootContextParams.BLOCK_STATE);
            // A context with no block state passes here, though Minecraft's fails; state
            // properties go unchecked.
            return state == null || state.is(block);
        }, o -> o.addProperty("block", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block))));
    }
}
