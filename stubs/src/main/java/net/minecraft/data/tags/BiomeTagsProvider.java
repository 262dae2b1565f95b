// Stand-in for Minecraft's BiomeTagsProvider: a tag provider over biomes.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;

public abstract class BiomeTagsProvider extends TagsProvider<net.minecraft.world.level.biome.Biome> {
    public BiomeTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, String modId) {
        super(output, Registries.BIOME, lookup, modId);
    }
}
