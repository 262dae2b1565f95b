// Stand-in for Minecraft's ReloadableServerRegistries: the data-pack registries (loot tables, predicates...) and global loot modifiers a server hands out.
package net.minecraft.server;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}
    public static class Holder {
        private final RegistryAccess registries;
        private final java.util.List<net.neoforged.neoforge.common.loot.IGlobalLootModifier> lootModifiers = new java.util.ArrayList<>();
        public Holder(RegistryAccess registries) { this.registries = registries; }
        /** The global loot modifiers loaded with the data, applied in order when a loaded table is rolled. */
        public java.util.List<net.neoforged.neoforge.common.loot.IGlobalLootModifier> lootModifiers() { return lootModifiers; }
        public HolderLookup.Provider lookup() { return registries; }
        public LootTable getLootTable(ResourceKey<LootTable> key) { return registries.lookupOrThrow(Registries.LOOT_TABLE).getOptional(key).orElse(LootTable.EMPTY); }
    }
}
