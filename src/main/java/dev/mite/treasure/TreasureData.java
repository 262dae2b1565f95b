/*
 * Generates data for the treasure content: block and item models, crafting recipes, the enchanting
 * table's block loot and its mining tag, plus builders for loot entries used elsewhere. Models,
 * Recipes and Loot are separate providers that each read the same TreasureContent registrations.
 * The static helpers return builders rather than finished tables, so callers add their own pools.
 * Every coin in TreasureContent.COINS gets a flat item model and a two-way nugget recipe.
 */
package dev.mite.treasure;

import dev.mite.MiteMod;
import dev.mite.core.Material;
import dev.mite.material.MaterialItems;

import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.UniformContainerBase;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

public final class TreasureData {
	private TreasureData() {}

	/**
	 * Child of the vanilla enchanting table model with no variant suffix, so the emerald table
	 * keeps the vanilla shape and only its four texture slots change.
	 */
	private static final ModelTemplate ENCHANTING_TABLE = new ModelTemplate(
			Optional.of(Identifier.withDefaultNamespace("block/enchanting_table")),
			Optional.empty(), TextureSlot.PARTICLE, TextureSlot.TOP, TextureSlot.SIDE, TextureSlot.BOTTOM);

	public static final class Models extends ModelProvider {
		public Models(PackOutput output) {
			// The model files are written under this namespace.
			super(output, "hardscrabble");
		}

		@Override
		protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
			Block table = TreasureContent.EMERALD_ENCHANTING_TABLE.get();
				// The "_bottom" texture fills both the particle and bottom slots, so breaking
				// particles match the base.
				var bottom = TextureMapping.getBlockTexture(table, "_bottom");
			Identifier tableModel = ENCHANTING_TABLE.create(table,
						new TextureMapping()
								.put(TextureSlot.PARTICLE, bottom)
								.put(TextureSlot.BOTTOM, bottom)
								.put(TextureSlot.TOP, TextureMapping.getBlockTexture(table, "_top"))
								.put(TextureSlot.SIDE, TextureMapping.getBlockTexture(table, "_side")),
						blocks.modelOutput);
			// A single plain variant with no rotation, since the table has no state properties
			// that change its look.
			blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(table,
						BlockModelGenerators.plainVariant(tableModel)));

			items.generateFlatItem(TreasureContent.SILVER_HORSE_ARMOR.get(), ModelTemplates.FLAT_ITEM);
			// One flat item model per coin, so adding a material to COINS needs no change here.
			TreasureContent.COINS.values()
					.forEach(coin -> items.generateFlatItem(coin.get(), ModelTemplates.FLAT_ITEM));
		}

		@Override
		protected Stream<? extends Holder<Block>> getKnownBlocks() {
			// The only block with a model here; the coin and armor items are covered by
			// getKnownItems.
			return Stream.of(
					TreasureContent.EMERALD_ENCHANTING_TABLE);
		}

		@Override
		protected Stream<? extends Holder<Item>> getKnownItems() {
			return TreasureContent.ITEMS.getEntries().stream();
		}

		@Override
		public String getName() {
			return "Model Definitions - hardscrabble treasure";
		}
	}

	public static final class Recipes extends RecipeProvider {
		public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
			super(recipes, advancements);
		}

		@Override
		protected void buildRecipes() {
			var silverIngot = MaterialItems.SILVER_INGOT.get();
			// Seven silver ingots in an H shape; the recipe unlocks once the player holds a silver
			// ingot.
			shaped(RecipeCategory.COMBAT, TreasureContent.SILVER_HORSE_ARMOR.get())
					.pattern("X X")
					.pattern("XXX")
					.pattern("X X")
					.define('X', silverIngot)
					.unlockedBy("has_silver", has(silverIngot))
					.save(output);

			// One book, two emeralds and four obsidian.
			shaped(RecipeCategory.DECORATIONS, TreasureContent.EMERALD_ENCHANTING_TABLE.get())
					.pattern(" B ")
					.pattern("E#E")
					.pattern("###")
					.define('B', Items.BOOK)
					.define('E', Items.EMERALD)
					.define('#', Items.OBSIDIAN)
					.unlockedBy("has_emerald", has(Items.EMERALD))
					.save(output);

			// Each coin trades one-for-one with its material's nugget, in both directions.
			TreasureContent.COINS.forEach((mat, coin) -> {
				var nugget = MaterialItems.nugget(mat);
				shapeless(RecipeCategory.MISC, coin.get()).requires(nugget)
						.unlockedBy("has_nugget", has(nugget)).save(output);
				// The reverse recipe gets an explicit id of the material id plus
				// "_nugget_from_coin", because the default id comes from the result item and would
				// clash with any other recipe that yields the same nugget.
				shapeless(RecipeCategory.MISC, nugget).requires(coin.get())
						.unlockedBy("has_coin", has(coin.get()))
						.save(output, MiteMod.id(mat.id() + "_nugget_from_coin").toString());
			});
		}
	}

	public static final class Loot extends BlockLootSubProvider {
		public Loot(LootTableSubProvider.Context context) {
			// No blocks are marked explosion resistant, and all feature flags are enabled.
			super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
		}

		@Override
		protected void generate() {
			// The table always drops itself, whatever tool breaks it.
			dropSelf(TreasureContent.EMERALD_ENCHANTING_TABLE.get());
		}

		@Override
		protected Iterable<Block> getKnownBlocks() {
			// Must list the same blocks that generate gives a loot table.
			return Set.of(TreasureContent.EMERALD_ENCHANTING_TABLE.get());
		}
	}

	/** Makes the emerald enchanting table mineable with a pickaxe. */
	public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
		// orElseThrow fails at data generation if the holder has no registry key yet.
		tag.apply(BlockTags.MINEABLE_WITH_PICKAXE)
				.add(TreasureContent.EMERALD_ENCHANTING_TABLE.unwrapKey().orElseThrow());
	}

	/** A weighted loot entry dropping between {@code min} and {@code max} of the item. */
	public static UniformContainerBase.Builder<?> item(
			Item item, int weight, int min, int max) {
		// The count is drawn uniformly from min to max inclusive; item(x, 5, 1, 3) adds an entry
		// of weight 5 that drops one to three of x.
		return LootItem.lootTableItem(item).setWeight(weight)
				.apply(SetItemCountFunction.setCount(ContextIntProviders.between(min, max)));
	}

	public static UniformContainerBase.Builder<?> coin(Material mat, int weight, int min, int max) {
		// mat must be a key of COINS; the drop works like item, using that material's coin.
		return LootItem.lootTableItem(TreasureContent.COINS.get(mat).get()).setWeight(weight)
				.apply(SetItemCountFunction.setCount(ContextIntProviders.between(min, max)));
	}

	/**
	 * One roll over every lore book, each weighted 1, against an empty entry
	 * weighted three times the number of books: a book about one roll in four.
	 */
	public static LootPool.Builder lorePool() {
		final var pool = LootPool.lootPool().setRolls(ContextIntProviders.exactly(1))
				.add(EmptyLootItem.emptyItem().setWeight(3 * LoreBooks.TEXT.length));
		// Index i selects both the book text and its title key, so LoreBooks.content and titleKey
		// must stay aligned with TEXT.
		for (int i = 0; i < LoreBooks.TEXT.length; i++) {
			pool.add(LootItem.lootTableItem(Items.WRITTEN_BOOK)
					.apply(SetComponentsFunction.setComponent(
							DataComponents.WRITTEN_BOOK_CONTENT,
							LoreBooks.content(i)))
					.apply(SetComponentsFunction.setComponent(
							DataComponents.ITEM_NAME,
							Component.translatable(LoreBooks.titleKey(i)))));
		}
		return pool;
	}
}
