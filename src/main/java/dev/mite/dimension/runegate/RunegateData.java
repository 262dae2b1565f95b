/*
 * Produces the runestones' generated resources: Models gives each runestone a plain cube model,
 * Recipes adds one shaped recipe per runestone from its metal's nugget and obsidian, and LOOT
 * makes each runestone drop itself. The blocks to generate come from Runegate.RUNESTONES, but the
 * known blocks and items come from the whole BLOCKS and ITEMS registers, so both must name the
 * same runestones.
 */
package dev.mite.dimension.runegate;

import dev.mite.material.MaterialItems;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.core.Holder;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/**
 * Model, recipe and loot data for the runestones.
 */
public final class RunegateData {
    private RunegateData() {}

    public static final class Models extends ModelProvider {
        public Models(PackOutput output) {
            super(output, "hardscrabble");
        }

        @Override
        protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            // createTrivialCube writes one model with a single texture on all six faces, plus a
            // blockstate that points at it.
            Runegate.RUNESTONES.forEach(block -> blocks.createTrivialCube(block.get()));
        }

        @Override
        protected Stream<? extends Holder<Block>> getKnownBlocks() {
            // Known entries are the whole register, so every registered runestone block is
            // expected to have a generated model.
            return Runegate.BLOCKS.getEntries().stream();
        }

        @Override
        protected Stream<? extends Holder<Item>> getKnownItems() {
            return Runegate.ITEMS.getEntries().stream();
        }

        @Override
        public String getName() {
            return "Model Definitions - hardscrabble runegate";
        }
    }

    public static final class Recipes extends RecipeProvider {
        public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
            super(recipes, advancements);
        }

        @Override
        protected void buildRecipes() {
            runestone(Runegate.MITHRIL_RUNESTONE.get(), MaterialItems.MITHRIL_NUGGET.get());
            runestone(Runegate.ADAMANTIUM_RUNESTONE.get(), MaterialItems.ADAMANTIUM_NUGGET.get());
        }

        /**
         * Four nuggets sit in a plus shape around one obsidian and yield one runestone. The recipe
         * unlocks once the player holds that nugget, and save(output) keys it by the runestone's
         * item id.
         */
        private void runestone(Block stone, Item nugget) {
            shaped(RecipeCategory.DECORATIONS, stone)
                    .pattern(" N ")
                    .pattern("NON")
                    .pattern(" N ")
                    .define('N', nugget)
                    .define('O', Items.OBSIDIAN)
                    .unlockedBy("has_nugget", has(nugget))
                    .save(output);
        }
    }

    /**
     * No explosion-resistant blocks are listed and every feature flag is enabled, so no runestone
     * is filtered out by flags.
     */
    public static final LootTableProvider.SubProviderEntry LOOT = new LootTableProvider.SubProviderEntry(
            context -> new BlockLootSubProvider(Set.of(), FeatureFlags.REGISTRY.allFlags(), context) {
                @Override
                protected void generate() {
                    Runegate.RUNESTONES.forEach(block -> dropSelf(block.get()));
                }

                @Override
                protected Iterable<Block> getKnownBlocks() {
                    // The holders are unwrapped here because this provider's known-block list
                    // takes Block values rather than holders.
                    return Runegate.BLOCKS.getEntries().stream().map(Holder::value).toList();
                }
            },
            LootContextParamSets.BLOCK);
}
