// Stand-in for Minecraft's EnchantmentTagsProvider: a tag provider over enchantments.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;

public abstract class EnchantmentTagsProvider extends TagsProvider<net.minecraft.world.item.enchantment.Enchantment> {
    public EnchantmentTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, String modId) {
        super(output, Registries.ENCHANTMENT, lookup, modId);
    }
}
