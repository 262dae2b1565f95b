// Stand-in for Minecraft's LootTableSubProvider: a job that hands loot-table builders to its Context when run.
package net.minecraft.data.loot;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

@FunctionalInterface
public interface LootTableSubProvider {
    void run();

    interface Context {
        void accept(ResourceKey<LootTable> key, LootTable.Builder table);

        <T> HolderGetter<T> lookup(ResourceKey<? extends Registry<? extends T>> registry);
    }
}
