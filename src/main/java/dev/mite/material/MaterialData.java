/*
 * Generates this module's data: recipes that pack and unpack metal nuggets and ingots and rebuild
 * vanilla items from shards, plus a flat item model for every item registered in MaterialItems.
 * Recipes reads its metal pairs from WorldgenContent.STORAGE and its shard items from
 * MaterialItems. Models registers models from the same MaterialItems.ITEMS register that it
 * reports as its known items, and it claims no blocks.
 */
package dev.mite.material;

import dev.mite.worldgen.WorldgenContent;

import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * Datagen for everything this module owns.
 */
public final class MaterialData {
	private MaterialData() {
	}

	public static final class Recipes extends RecipeProvider {
		public Recipes(BootstrapContext<Recipe<?>> recipes,
				BootstrapContext<Advancement> advancements) {
			super(recipes, advancements);
		}

		@Override
		protected void buildRecipes() {
			// Nugget/ingot storage recipes for every metal WorldgenContent lists.
			for (WorldgenContent.Storage s : WorldgenContent.STORAGE) {
				// getItemName gives the item's registry path, so for a pair whose ingot path is
				// silver_ingot the ids become hardscrabble:silver_ingot_from_nuggets and
				// hardscrabble:silver_nugget_from_ingot, and the path also serves as the recipe
				// group.
				String ingot = RecipeProvider.getItemName(s.ingot());
				String nugget = RecipeProvider.getItemName(s.nugget());
				// Nuggets are the unpacked item and ingots the packed one, so this yields both
				// nine nuggets to one ingot and one ingot back to nine nuggets.
				nineBlockStorageRecipes(RecipeCategory.MISC, s.nugget(),
						RecipeCategory.MISC, s.ingot(),
						"hardscrabble:" + ingot + "_from_nuggets", ingot,
						"hardscrabble:" + nugget + "_from_ingot", nugget);
			}
			// Shard identities.
			shapeless(RecipeCategory.MISC, Items.FLINT)
					.requires(MaterialItems.FLINT_SHARD, 4)
					.unlockedBy("has_flint_shard", has(MaterialItems.FLINT_SHARD))
					.save(output, "hardscrabble:flint_from_shards");
			// Nine shards fold back into their source item.
			nineShards(MaterialItems.OBSIDIAN_SHARD.get(), Items.OBSIDIAN);
			nineShards(MaterialItems.EMERALD_SHARD.get(), Items.EMERALD);
			nineShards(MaterialItems.DIAMOND_SHARD.get(), Items.DIAMOND);
			nineShards(MaterialItems.QUARTZ_SHARD.get(), Items.QUARTZ);
			// normalize: six pane shards rebuild the pane, and a full nine rebuilds the
			// block.
			shapeless(RecipeCategory.MISC, Items.GLASS_PANE)
					.requires(MaterialItems.GLASS_SHARD, 6)
					.unlockedBy("has_glass_shard", has(MaterialItems.GLASS_SHARD))
					.save(output, "hardscrabble:glass_pane_from_shards");
			// The glass shard has two recipes: six give a pane and nine give a full glass block.
			nineShards(MaterialItems.GLASS_SHARD.get(), Items.GLASS);
		}

		/**
		 * Builds a shapeless nine-shards-to-one recipe; the id comes from the result's path, so
		 * Items.DIAMOND gives hardscrabble:diamond_from_shards, and two calls with the same result
		 * would collide.
		 */
		private void nineShards(ItemLike shard, ItemLike result) {
			shapeless(RecipeCategory.MISC, result)
					.requires(shard, 9).unlockedBy("has_shard", has(shard))
					.save(output, "hardscrabble:" + RecipeProvider.getItemName(result) + "_from_shards");
		}
	}

	public static final class Models extends ModelProvider {
		public Models(PackOutput output) {
			super(output, "hardscrabble");
		}

		@Override
		protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
			// Every entry in MaterialItems.ITEMS gets the plain flat item template, so an item
			// that needs a different model must be excluded here.
			MaterialItems.ITEMS.getEntries()
					.forEach(i -> items.generateFlatItem(i.get(), ModelTemplates.FLAT_ITEM));
		}

		@Override
		protected Stream<? extends Holder<Block>> getKnownBlocks() {
			// Empty because this provider generates no block models.
			return Stream.empty();
		}

		@Override
		protected Stream<? extends Holder<Item>> getKnownItems() {
			// Returns the same entries used in registerModels, so the provider expects a model for
			// exactly the items generated there.
			return MaterialItems.ITEMS.getEntries().stream();
		}
	}
}
