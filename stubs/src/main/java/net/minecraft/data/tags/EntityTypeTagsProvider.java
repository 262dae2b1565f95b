// Stand-in for Minecraft's EntityTypeTagsProvider: a tag provider over entity types.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;

public abstract class EntityTypeTagsProvider extends TagsProvider<net.minecraft.world.entity.EntityType<?>> {
    public EntityTypeTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, String modId) {
        super(output, Registries.ENTITY_TYPE, lookup, modId);
    }
}
