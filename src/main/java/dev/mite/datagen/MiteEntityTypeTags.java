/*
 * Builds the mod's entity-type tags from the AI, mob and livestock systems. Each system gets a
 * function returning this provider's builder for a tag key, so a key already started by an earlier
 * system receives further entries in that same builder.
 */
package dev.mite.datagen;

import dev.mite.entity.ai.AiData;
import dev.mite.entity.mob.MobData;
import dev.mite.farming.livestock.LivestockService;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.EntityTypeTagsProvider;

/** Collects the entity-type tags that each system contributes. */
public final class MiteEntityTypeTags extends EntityTypeTagsProvider {
    public MiteEntityTypeTags(final PackOutput output, final CompletableFuture<HolderLookup.Provider> lookup) {
        super(output, lookup, "hardscrabble");
    }

    @Override
    protected void addTags(final HolderLookup.Provider registries) {
        AiData.entityTypeTags(k -> this.tag(k));
        MobData.entityTypeTags(k -> this.tag(k));
        LivestockService.entityTypeTags(k -> this.tag(k));
    }

    /**
     * The name must differ from every other provider's name in the run, since duplicates are
     * rejected.
     */
    @Override
    public String getName() {
        return "Tags - hardscrabble entity types";
    }
}
