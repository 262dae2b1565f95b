package dev.mite.datagen;

import dev.mite.combat.CombatData;
import dev.mite.crafting.CraftingData;
import dev.mite.enchanting.EnchantingData;
import dev.mite.equipment.EquipmentData;
import dev.mite.metallurgy.MetallurgyData;
import dev.mite.progression.MiteAdvancements;
import dev.mite.underworld.UnderworldData;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.data.ItemTagsProvider;

/**
 * Collects the item tags that each system contributes; the systems hand
 * over their tag routes and this class holds no domain knowledge.
 */
public final class MiteItemTags extends ItemTagsProvider {

    /**
     * The NeoForge item tag provider writes under the mod id namespace.
     */
    public MiteItemTags(final PackOutput output, final CompletableFuture<HolderLookup.Provider> lookup) {
        super(output, lookup, "hardscrabble");
    }

    @Override
    protected void addTags(final HolderLookup.Provider registries) {
        // Each system adds its tag entries through the callback; builders for a repeated key
        // accumulate rather than replace.
        CraftingData.itemTags(k -> this.tag(k));
        CombatData.itemTags(k -> this.tag(k));
        EnchantingData.itemTags(k -> this.tag(k));
        UnderworldData.itemTags(k -> this.tag(k));
        EquipmentData.itemTags(k -> this.tag(k));
        MetallurgyData.itemTags(k -> this.tag(k));
        // Advancements contribute item tags too, so their triggers can match a tag instead of
        // single items.
        MiteAdvancements.itemTags(k -> this.tag(k));
    }

    /** Resolves an item's registry key; throws if the item is not registered. */
    public static ResourceKey<Item> itemKey(final ItemLike item) {
        // orElseThrow makes generation fail at once on an unregistered item instead of writing a
        // tag with a missing entry.
        return BuiltInRegistries.ITEM.getResourceKey(item.asItem()).orElseThrow();
    }

    @Override
    public String getName() {
        return "Tags - hardscrabble items";
    }
}
