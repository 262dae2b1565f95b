/*
 * Builds the mod's biome tags from three systems, handing each a function that returns this
 * provider's builder for a given tag key. Each system adds its own biomes to those builders, and
 * the provider picks none itself.
 */
package dev.mite.datagen;

import dev.mite.lunar.Lunar;
import dev.mite.metabolism.BiomeClimate;
import dev.mite.underworld.UnderworldData;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.BiomeTagsProvider;

/** Collects the biome tags that each system contributes. */
public final class MiteBiomeTags extends BiomeTagsProvider {
    public MiteBiomeTags(final PackOutput output, final CompletableFuture<HolderLookup.Provider> lookup) {
        super(output, lookup, "hardscrabble");
    }

    @Override
    protected void addTags(final HolderLookup.Provider registries) {
        UnderworldData.biomeTags(k -> this.tag(k));
        BiomeClimate.biomeTags(k -> this.tag(k));
        Lunar.biomeTags(k -> this.tag(k));
    }

    /**
     * The data run rejects two providers with the same name, so this string must stay distinct
     * from the other tag providers' names.
     */
    @Override
    public String getName() {
        return "Tags - hardscrabble biomes";
    }
}
