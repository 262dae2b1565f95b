// Stand-in for Minecraft's DamageTypeTagsProvider: a tag provider over damage types.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;

public abstract class DamageTypeTagsProvider extends TagsProvider<net.minecraft.world.damagesource.DamageType> {
    public DamageTypeTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, String modId) {
        super(output, Registries.DAMAGE_TYPE, lookup, modId);
    }
}
