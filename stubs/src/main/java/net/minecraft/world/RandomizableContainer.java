// Stand-in for Minecraft's RandomizableContainer: a container that may hold a loot table to fill it from.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();
    void setLootTable(ResourceKey<LootTable> table);
    /**
     * Seed reads 0 and setLootTableSeed ignores it, where Minecraft's interface requires both.
     */
    default long getLootTableSeed() { return 0L; }
    default void setLootTableSeed(long seed) {}

    default void setLootTable(ResourceKey<LootTable> table, long seed) { setLootTable(table); setLootTableSeed(seed); }

    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer c) c.setLootTable(table, random.nextLong());
    }
}
