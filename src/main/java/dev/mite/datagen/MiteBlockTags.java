/*
 * Builds the mod's block tags from thirteen systems in turn. Each call passes a function that
 * returns this provider's builder for a tag key. The vanilla provider keeps one builder per key,
 * so when two systems name the same tag, both add their entries to that one builder. None of the
 * blocks are chosen here.
 */
package dev.mite.datagen;

import dev.mite.crafting.CraftingData;
import dev.mite.curse.Curses;
import dev.mite.dimension.UnderworldContent;
import dev.mite.dimension.runegate.Runegate;
import dev.mite.enchanting.EnchantingData;
import dev.mite.entity.ai.AiData;
import dev.mite.equipment.EquipmentData;
import dev.mite.farming.FarmingData;
import dev.mite.farming.SoilRules;
import dev.mite.metallurgy.MetallurgyData;
import dev.mite.treasure.TreasureData;
import dev.mite.worldgen.DirtGravity;
import dev.mite.worldgen.WorldgenData;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.BlockTagsProvider;

/**
 * Collects the block tags that each system contributes; the systems hand
 * over their tag routes and this class holds no domain knowledge.
 */
public final class MiteBlockTags extends BlockTagsProvider {

    public MiteBlockTags(final PackOutput output, final CompletableFuture<HolderLookup.Provider> lookup) {
        // The namespace string is the same mod id that the MiteDataGen subscriber is registered
        // under.
        super(output, lookup, "hardscrabble");
    }

    @Override
    protected void addTags(final HolderLookup.Provider registries) {
        // The calls run in this fixed order, so within a shared tag the entries are listed in the
        // order these systems add them.
        WorldgenData.blockTags(k -> this.tag(k));
        EnchantingData.blockTags(k -> this.tag(k));
        AiData.blockTags(k -> this.tag(k));
        DirtGravity.blockTags(k -> this.tag(k));
        Runegate.blockTags(k -> this.tag(k));
        FarmingData.blockTags(k -> this.tag(k));
        EquipmentData.blockTags(k -> this.tag(k));
        TreasureData.blockTags(k -> this.tag(k));
        SoilRules.blockTags(k -> this.tag(k));
        Curses.blockTags(k -> this.tag(k));
        MetallurgyData.blockTags(k -> this.tag(k));
        UnderworldContent.blockTags(k -> this.tag(k));
        CraftingData.blockTags(k -> this.tag(k));
    }

    @Override
    public String getName() {
        return "Tags - hardscrabble blocks";
    }
}
